/*
 * Builds the multi-line "其他信息" text shown for a tracked device from the fields of a record bean.
 * getExtraMessage and getTrailerExtraMessage each start a StringBuilder with that heading and
 * append one newline-prefixed line per available field (voltage, ICCID, light sensor, work mode).
 * Lines are chosen by source (1 for a single position, any other value for a track) and, in
 * getExtraMessage only, by device model. Both pass raw work-mode strings to translateWorkmode,
 * which decodes either a comma-separated "MODE,..." form or a compact form keyed by a two-digit
 * code. The class keeps no state besides the log tag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.InfoWindowBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.InfoWindowTrialerBean;

public class InfoU {
    private static final String TAG = "InfoU";

    /**
     * model must be non-null because it is compared with equals. innerSwitch only matters for M170
     * and M170S in single-position output. Malformed volt or removed values make Float.valueOf or
     * Integer.parseInt throw NumberFormatException, which propagates to the caller.
     */
    public static String getExtraMessage(int source, String model, InfoWindowBean.ObjBean.RedisobjBean redisobjBean, boolean innerSwitch) {
        String volt = redisobjBean.getVolt();
        String Iccid = redisobjBean.getIccid();
        // Null becomes an empty string because the later "" + isRemoved check would otherwise see
        // the four-character text "null".
        String isRemoved = redisobjBean.getRemoved() == null ? ""
                : redisobjBean.getRemoved();
        // 其他信息的多余部分
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.insert(0, "其他信息：");
        if (1 == source) {//单个定位
            // 外电压
            if (!RegularU.isEmpty(volt) && Float.valueOf(volt) != 0) {
                stringBuilder.append("\n");
                stringBuilder.append("外电压：");
                // Two decimals with Locale.CHINA keep a dot separator; volt "12.5" gives
                // "外电压：12.50V".
                stringBuilder.append(String.format(Locale.CHINA, "%.2f", Float.valueOf(volt)));
                stringBuilder.append("V");
            } else {
                // In single-position output the voltage line is always present: a missing or zero
                // reading prints "0 V" instead of being skipped.
                stringBuilder.append("\n");
                stringBuilder.append("外电压：0 V");
            }

            if (!RegularU.isEmpty(Iccid)){
                stringBuilder.append("\n");
                stringBuilder.append("ICCID：");
                stringBuilder.append(Iccid);
            }
            // "1" means light detected (有光); any other integer, such as "0", means no light.
            if (!RegularU.isEmpty("" + isRemoved)) {
                stringBuilder.append("\n");
                stringBuilder.append("光感状态：");
                stringBuilder.append(Integer.parseInt(isRemoved) == 1 ? "有光"
                        : "无光");
            }

            String workmode = redisobjBean.getWorkmode();
            // Work mode is shown here only for QXS, and the model is passed on so
            // translateWorkmode uses its short two-digit code table.
            if (model.equals("QXS")) {
                if (!RegularU.isEmpty(workmode) && workmode.length() >= 2) {
                    stringBuilder.append("\n");
                    stringBuilder.append(translateWorkmode(workmode,model));


                }
            }

            // Inner-switch state is shown only for M170/M170S when the caller enables innerSwitch;
            // "1" prints 开, anything else prints 关.
            if (model.equals("M170")||model.equals("M170S")){
                if (innerSwitch){
                    if (!RegularU.isEmpty(redisobjBean.getInnerswitch())){
                        stringBuilder.append("\n");
                        stringBuilder.append("内置开关：");
                        stringBuilder.append(redisobjBean.getInnerswitch().equals("1")?"开":"关");
                    }

                }
            }



        }else {//轨迹
            //模式
            String workmode = redisobjBean.getWorkmode();
            // Track output shows the work mode for every model and passes a null model, so compact
            // strings are decoded as alarm, timed or weekly payloads.
            if (!RegularU.isEmpty(workmode) && workmode.length() >= 2) {
                stringBuilder.append("\n");
                stringBuilder.append(translateWorkmode(workmode,null));
            }
            // External voltage in track output is limited to Q30X units whose IMEI begins with
            // 8681. Unlike single-position output, an empty volt adds no line at all.
            if (model.equals("Q30X")&&redisobjBean.getImei().startsWith("8681") && !RegularU.isEmpty(volt)) {
                if (Float.valueOf(volt) != 0) {
                    stringBuilder.append("\n");
                    stringBuilder.append("外电压：");
                    volt = String.format(Locale.CHINA, "%.2f", Float.valueOf(volt));
                    stringBuilder.append(volt);
                    stringBuilder.append("V");
                } else {
                    stringBuilder.append("\n");
                    stringBuilder.append("外电压：0 V");
                }
            }

            if (!RegularU.isEmpty(Iccid)) {
                stringBuilder.append("\n");
                stringBuilder.append("ICCID：");
                stringBuilder.append(Iccid);
            }
            if (!RegularU.isEmpty("" + isRemoved)) {
                stringBuilder.append("\n");
                stringBuilder.append("光感状态：");
                stringBuilder.append(Integer.parseInt(isRemoved) == 1 ? "有光" : "无光");
            }

            // Q5S and Q5X always get a voltage line labelled 电压 rather than 外电压, even when volt is
            // empty or zero. The record count is added when totalnum is non-null.
            if (model.equals("Q5S") || model.equals("Q5X")) {
                if (!RegularU.isEmpty(volt) && Float.valueOf(volt) != 0) {
                    stringBuilder.append("\n");
                    stringBuilder.append("电压：");
                    stringBuilder.append(String.format(Locale.CHINA, "%.2f", Float.valueOf(volt)));
                    stringBuilder.append("V");
                } else {
                    stringBuilder.append("\n");
                    stringBuilder.append("电压：0 V");
                }
                if(redisobjBean.getTotalnum()!=null){
                    stringBuilder.append("\n");
                    stringBuilder.append("使用条数:");
                    stringBuilder.append(redisobjBean.getTotalnum());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取拖车信息的extramassage
     */
    public static String getTrailerExtraMessage(int source, InfoWindowTrialerBean.ObjBean.RedisobjBean redisobjBean) {
        // Same layout as getExtraMessage but with no model-specific lines. Single-position output
        // has voltage, ICCID and light state; track output has work mode, ICCID and light state,
        // with no voltage.
        String volt = redisobjBean.getVolt();
        String Iccid = redisobjBean.getIccid();
        String isRemoved = redisobjBean.getRemoved() == null ? ""
                : redisobjBean.getRemoved();
        // 其他信息的多余部分
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.insert(0, "其他信息：");
        if (1 == source) {//单个定位
            // 外电压
            if (!RegularU.isEmpty(volt) && Float.valueOf(volt) != 0) {
                stringBuilder.append("\n");
                stringBuilder.append("外电压：");
                stringBuilder.append(String.format(Locale.CHINA, "%.2f", Float.valueOf(volt)));
                stringBuilder.append("V");
            } else {
                stringBuilder.append("\n");
                stringBuilder.append("外电压：0 V");
            }

            if (!RegularU.isEmpty(Iccid)){
                stringBuilder.append("\n");
                stringBuilder.append("ICCID：");
                stringBuilder.append(Iccid);
            }
            if (!RegularU.isEmpty("" + isRemoved)) {
                stringBuilder.append("\n");
                stringBuilder.append("光感状态：");
                stringBuilder.append(Integer.parseInt(isRemoved) == 1 ? "有光"
                        : "无光");
            }

        }else {//轨迹
            //模式
            String workmode = redisobjBean.getWorkmode();
            if (!RegularU.isEmpty(workmode) && workmode.length() >= 2) {
                stringBuilder.append("\n");
                stringBuilder.append(translateWorkmode(workmode,null));
            }

            if (!RegularU.isEmpty(Iccid)) {
                stringBuilder.append("\n");
                stringBuilder.append("ICCID：");
                stringBuilder.append(Iccid);
            }
            if (!RegularU.isEmpty("" + isRemoved)) {
                stringBuilder.append("\n");
                stringBuilder.append("光感状态：");
                stringBuilder.append(Integer.parseInt(isRemoved) == 1 ? "有光" : "无光");
            }


        }
        return stringBuilder.toString();
    }

    /**
     * 工作模式
     */
    private static String translateWorkmode(String workmode,String model) {
        // Returns one sentence for a work-mode string. A value starting with MODE is split on
        // commas, and field 1 picks the mode. Any other value is keyed by its first two
        // characters, and model picks which code table applies. An unrecognised mode yields an
        // empty string, yet callers have already appended the newline.
        StringBuilder stringBuilder = new StringBuilder();
        if (workmode.startsWith("MODE")) {
            // Expected layout is MODE,<type>,<a>,<b>[,...]; too few fields make the indexing below
            // throw ArrayIndexOutOfBoundsException.
            String[] split = workmode.split(",");
            if ("1".equals(split[1])) {
                stringBuilder.append("工作模式：追踪模式,");
                stringBuilder.append("起始时间：");
                stringBuilder.append(split[2]);
                stringBuilder.append("秒，持续时间：");
                stringBuilder.append(split[3]);
                stringBuilder.append("分钟");
            } else if ("2".equals(split[1])) {
                stringBuilder.append("工作模式：省电模式");
                // The interval is in hours. Values of 24 or more are shown in whole days by
                // integer division, so 48 gives "2天" and 36 gives "1天", while 12 gives "12h".
                int interval = Integer.parseInt(split[3]);
                stringBuilder.append("唤醒时间：");
                stringBuilder.append(split[2]);
                stringBuilder.append("，上传间隔：");
                if (interval >= 24) {
                    stringBuilder.append("")
                            .append(interval / 24)
                            .append("天");
                } else {
                    stringBuilder.append(split[3]);
                    stringBuilder.append("h");
                }
            } else if ("3".equals(split[1])) {
                // Field 2 is a string of day digits indexing this table, where both 0 and 7 mean
                // Sunday. "MODE,3,135,08:00" gives "每周一、三、五 08:00".
                String week[] = {"日", "一", "二", "三", "四", "五", "六", "日"};
                stringBuilder.append("工作模式：星期模式，每周");
                char[] chars = split[2].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (i > 0) {
                        stringBuilder.append("、");
                    }
                    //获取对应日期
                    int day = Integer.parseInt(chars[i] + "");
                    stringBuilder.append(week[day]);
                }
                stringBuilder.append(" ");
                stringBuilder.append(split[3]);
            } else if ("4".equals(split[1])) {
                stringBuilder.append("工作模式：闹钟模式");
                // Field 2 counts the alarm times that follow from field 3 on;
                // "MODE,4,2,08:00,20:00" gives "闹钟模式，08:00，20:00".
                int length = Integer.parseInt(split[2]);
                for (int i = 0; i < length; i++) {
                    stringBuilder.append("，");
                    stringBuilder.append(split[i + 3]);
                }
            }
            return stringBuilder.toString();
        } else {
            // Needs at least two characters, which both callers check before calling.
            String first = workmode.substring(0, 2);
            // With a model, only the two-digit code is read and the rest of the string is ignored;
            // an unknown code adds nothing.
            if(!TextUtils.isEmpty(model)){
                if ("01".equals(first)) {
                    stringBuilder.append("工作模式：智能追车模式");
                } else if ("02".equals(first)) {
                    stringBuilder.append("工作模式：定时模式");
                } else if ("00".equals(first)) {
                    stringBuilder.append("工作模式：点名模式");
                } else if ("03".equals(first)) {
                    stringBuilder.append("工作模式：打点模式");
                }

            }else {
                Log.i(TAG,"translateWorkmode: workmode-->"+workmode);
                String week[] = {"日", "一", "二", "三", "四", "五", "六", "日"};
                // s is the payload after the code. Without a model, only codes 01, 03 and 04 are
                // decoded; any other code leaves the result empty.
                String s = workmode.substring(2);
                if ("01".equals(first)) {
                    stringBuilder.append("工作模式：闹钟模式");
                    char[] chars = s.toCharArray();
                    // The alarm payload is packed HHMM groups, so its length must be a multiple of
                    // four; "0108002000" gives "闹钟模式，08:00，20:00".
                    for (int i = 0; i < chars.length; i += 4) {
                        stringBuilder.append("，");
                        stringBuilder.append(chars[i]);
                        stringBuilder.append(chars[i + 1]);
                        stringBuilder.append(":");
                        stringBuilder.append(chars[i + 2]);
                        stringBuilder.append(chars[i + 3]);
                    }
                } else if ("03".equals(first)) {
                    stringBuilder.append("工作模式：定时模式，");
                    // The timed payload is minutes in hexadecimal: "03001E" gives "定时模式，30分".
                    stringBuilder.append(Integer.parseInt(s, 16));
                    stringBuilder.append("分");
                } else if ("04".equals(first)) {
                    stringBuilder.append("工作模式：星期模式，每周");
                    // In the weekly payload, characters 0-1 are skipped and 2-3 give a decimal day
                    // count. Two characters per day follow, with the day digit second, then the
                    // time as HHMM. "04000201030830" gives "每周一、三 08:30".
                    int len = Integer.parseInt(s.substring(2, 4));
                    char[] chars = s.substring(4).toCharArray();
                    for (int i = 0; i < len * 2; i += 2) {
                        stringBuilder.append(i==0?"":"、");
                        stringBuilder.append(week[chars[i + 1] - '0']);
                    }
                    char[] timeChars = s.substring(len * 2 + 4).toCharArray();
                    stringBuilder.append(" ");
                    stringBuilder.append(timeChars[0]);
                    stringBuilder.append(timeChars[1]);
                    stringBuilder.append(":");
                    stringBuilder.append(timeChars[2]);
                    stringBuilder.append(timeChars[3]);
                }
            }


        }

        return stringBuilder.toString();
    }

}

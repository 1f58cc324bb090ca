/*
 * Holds one row of the group tree. GroupAdapter orders rows by id and parentId and indents them by
 * grade, and GroupListView flips exhibited and selected on clicks. grade is stored as given and is
 * not derived from parentId.
 */
package com.tianyigps.grouplistlibrary;

/**
 * 分组列表的一行：grade 为层级（根为 0），parentId 为上级；
 * leaf 为可展开（点按时由使用者取下级），exhibited 为已展开，selected 为当前选中
 */
public class GroupData {

    private String id;
    private String parentId;
    private int grade;
    private String name;
    private boolean leaf;
    /**
     * exhibited and selected start false.
     */
    private boolean exhibited;
    private boolean selected;

    /**
     * Makes a root row: no parent, grade 0.
     */
    public GroupData(String id, String name, boolean leaf) {
        this(id, null, 0, name, leaf);
    }

    public GroupData(String id, String parentId, int grade, String name, boolean leaf) {
        this.id = id;
        this.parentId = parentId;
        this.grade = grade;
        this.name = name;
        this.leaf = leaf;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public int getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isExhibited() {
        return exhibited;
    }

    public void setExhibited(boolean exhibited) {
        this.exhibited = exhibited;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path
# (target/classes) and turns the app's and the AARs' resources into R and one resource package.
set -e
cd "$(dirname "$0")/.."
target=target
mkdir -p $target/classes $target/generated-sources/r $target/aar-x
res_args=""
packages="com.ww.instructlibrary:com.ixbevel.dialoglibrary"
for aar in $target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d $target/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args="$res_args -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $res_args $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $target/generated-sources/r -F $target/app.ap_ \
  --extra-packages "$packages"

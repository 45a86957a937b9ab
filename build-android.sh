#!/bin/sh
# Unpacks the aar dependencies, merges their classes into the class folders and runs aapt once
# to make R for the five module packages and every library, plus the resource package Robolectric reads.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=""
pkgs="com.ixdelin.mobile.module.account:com.ixdelin.mobile.module.business:com.ixdelin.mobile.module.common:com.ixdelin.mobile.module.feed:com.ixdelin.mobile.module.forum"
for f in $T/aar-test-files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$T/aar/$name
  if [ -e "$T/aar-files/$name.aar" ]; then dest=$T/classes; else dest=$T/test-classes; fi
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$dest"
  if [ "$dest" = "$T/classes" ]; then
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F $T/resources.ap_

#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the Android resources with Debian's aapt2 into R classes.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}; mkdir -p $T/aars $T/res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
pkgs=com.pelrono.android; libs=()
for a in $(tr ':' '\n' < $T/classpath.txt | grep '\.aar$'); do
  n=$(basename $a .aar); d=$T/aars/$n
  [ -d $d ] || unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -d $d/res ]; then
    [ -f $T/res/$n.zip ] || aapt2 compile --dir $d/res -o $T/res/$n.zip
    libs+=(-R $T/res/$n.zip)
  fi
done
rm -rf $T/classes/META-INF
aapt2 compile --dir src/main/res -o $T/res/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  "${libs[@]}" $T/res/app.zip --auto-add-overlay --java $T/generated-sources/r --extra-packages $pkgs
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.welteren.driver\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd $T && pwd)/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

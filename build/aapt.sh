#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes),
# and runs Debian's aapt once over the app's and the libraries' resources to make R classes
# and the resource APK that Robolectric reads through test_config.properties.
set -e
T=target; mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES="-S src/main/res"; PKGS=""
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename $aar .aar)
  if [ ! -d $d ]; then
    mkdir -p $d && unzip -q -o $aar -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -x 'META-INF/*' -d $T/classes; done
    # aapt 10 reads neither aapt2's <id name=".."/> nor the attr android:lStar
    [ -d $d/res ] && find $d/res -name '*.xml' | xargs -r sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' -e 's/android:lStar/android_lStar/g'
  fi
  [ -d $d/res ] && RES="$RES -S $d/res"
  [ -s $d/R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ --extra-packages ${PKGS#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.obdalio.compassingujarati\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aars, puts their classes on the main (compile scope) or test class path, and compiles
# src/main/res with each AAR's res/ into R.java and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
x=$t/aars/x
rm -rf $x
mkdir -p $x $t/aar-classes $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
for aar in $t/aars/test/*.aar; do
    n=$(basename "$aar" .aar)
    unzip -qo "$aar" -d $x/$n
    if [ -f $t/aars/compile/$n.aar ]; then
        [ ! -f $x/$n/classes.jar ] || unzip -qo $x/$n/classes.jar -d $t/aar-classes
        [ -z "$(ls -A $x/$n/res 2>/dev/null)" ] || res+=(-S $x/$n/res)
    else
        unzip -qo $x/$n/classes.jar -d $t/test-classes
    fi
done
cp -r $t/aar-classes/. $t/classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${res[@]}" \
    -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.cardview:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.solnenor.hala\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Runs at generate-sources: unpacks the AARs that dependency:copy put in target/aars, puts their
# classes on the class path (target/classes), makes R for the app and every library package with
# Debian's aapt, writes the resource APK and the config that Robolectric reads, and makes the
# certificate of the stand-in HTTPS file server.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-unpacked $t/generated-sources/r
mkdir -p $t/aar-unpacked $t/classes $t/generated-sources/r $t/test-libs/monitor $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d $t/classes; done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $t/test-aars/monitor-*.aar; do
  unzip -q -o -p "$aar" classes.jar > $t/monitor.jar && unzip -q -o $t/monitor.jar -d $t/test-libs/monitor
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=wn.dn.videotekatv
PROPS
[ -f $t/stub-https.p12 ] || keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=media.example -ext SAN=dns:media.example,dns:rating.kinopoisk.ru,dns:localhost \
  -storetype PKCS12 -keystore $t/stub-https.p12 -storepass videoteka

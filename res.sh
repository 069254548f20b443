#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, then has aapt build R and the resource APK.
set -e
T=target; cd "$(dirname "$0")"
S=(); P=()
for a in $T/aar/*.aar; do
  d=$T/aar/x/$(basename "$a" .aar); mkdir -p "$d"
  unzip -qo "$a" classes.jar R.txt 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# aapt 1 wants each id declared before a layout names it with @id: declare the AARs' ids (from their R.txt) once.
mkdir -p $T/aar/ids/values
{ echo '<resources>'; cat $T/aar/x/*/R.txt 2>/dev/null | awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' | sort -u; echo '</resources>'; } > $T/aar/ids/values/ids.xml
S+=(-S $T/aar/ids)
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages "app.main.lib:app.main.res:$(IFS=:; echo "${P[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

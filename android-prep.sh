#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resources APK with Debian's aapt.
set -e
uz(){ unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }   # 11: the jar holds only META-INF
T=$1; AAR=$T/aar; S=(); P=()
mkdir -p "$AAR" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for f in "$T"/aar-files/*.aar; do
  d=$AAR/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
  [ -f "$d/classes.jar" ] && uz "$d/classes.jar" "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && uz "$j" "$T/classes"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && P+=("$p")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
done
for f in "$T"/aar-test-files/*.aar; do [ -f "$f" ] || continue; rm -rf "$T/tmp-aar"; mkdir -p "$T/tmp-aar"
  unzip -qo "$f" classes.jar -d "$T/tmp-aar" && uz "$T/tmp-aar/classes.jar" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs copied to target/aar/{main,all}: their classes go to
# target/classes (test-only AARs to target/test-classes); then aapt makes the R classes (app, com.kukuc.oolse
# and every AAR package) in target/generated-sources/r and the resource apk target/resources.ap_ that
# Robolectric reads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; X=$T/aar/x; R=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$R"; mkdir -p "$X" "$R" "$T/classes" "$T/test-classes"
res=(); pkgs=(com.kukuc.oolse)
for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  unzip -qo "$aar" -d "$d"
  out=$T/test-classes; [ -f "$T/aar/main/$n.aar" ] && out=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
  [ "$out" = "$T/classes" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt 10 rejects a format on android: attrs inside declare-styleable
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"/\1/g; s/(<attr[^>]*)format="[^"]*"([^>]*name="android:)/\1\2/g' {} +
    res+=(-S "$d/res")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
appres=(); [ -d src/main/res ] && appres=(-S src/main/res)
extra=$(printf "%s\n" "${pkgs[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${appres[@]}" "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$R" --extra-packages "$extra" -F "$T/resources.ap_"

#!/usr/bin/env bash
# Build step (run by Maven in generate-sources, after the AARs are copied into target/aar):
# unpacks each AAR and puts its classes.jar into target/classes, then runs Debian's aapt over src/main/res and the AARs'
# res/ to make R (for the app package, the project's other R packages and the AARs' own packages) and the
# resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
mkdir -p "$target/classes" "$target/generated-sources/r"

res_args=(-S "$top/src/main/res")
packages="com.yunos.tvbuyview:com.zalriria.com:com.zalriria.tvshortvideo:com.zalriria.tvdetail"
packages="$packages:com.garvotra.lib.promotion:com.garvotra.lib.trade.order:com.zalriria.android.venuewares"
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] && [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  if [ -f "$aar/classes.jar" ] && [ "$aar/classes.jar" -nt "$target/classes/.aar-$(basename "$aar")" ]; then
    (cd "$target/classes" && unzip -qo "$aar/classes.jar") && touch "$target/classes/.aar-$(basename "$aar")"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
  fi
done

assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.yunos.tvtaobao.live
PROPS

#!/usr/bin/env bash
# Unpacks each AAR that Maven copied (its classes onto the class path, its res/ and package to
# aapt), then makes R.java (the app's and each library's package) and the resource package that
# Robolectric reads, with Debian's aapt: the app's res/ first, each AAR's res/ as an overlay.
# Usage: aapt.sh AAR_DIR CLASSES_DIR R_DIR APK
set -euo pipefail
aars=$1; classes=$2; rdir=$3; apk=$4
here=$(cd "$(dirname "$0")/.." && pwd)
args=(); pkgs=()
mkdir -p "$classes"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$classes"
      # Kotlin finds a library's top-level functions (e.g. core-ktx's) through its module file
      [ -f "$j" ] && { unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true; }
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt reads the older <item type="id"> form only
  sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml 2>/dev/null || true
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$rdir" && mkdir -p "$rdir" "$here/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$here/src/main/AndroidManifest.xml" -S "$here/src/main/res" "${args[@]}" \
  -A "$here/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$rdir" -F "$apk"

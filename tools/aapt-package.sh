#!/usr/bin/env bash
# 1) unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test} and puts
#    their classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes;
# 2) compiles src/main/res + the res/ of every main AAR with Debian's aapt (v1) into
#    target/aapt/resources.ap_, generating R.java for the app and every library package;
# 3) writes Robolectric's com/android/tools/test_config.properties (binary resources mode).
# Usage: aapt-package.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
AARS="$OUT/aars"
GEN="$OUT/generated-sources/aapt"
APK_DIR="$OUT/aapt"
CFG_DIR="$OUT/generated-test-resources/robolectric/com/android/tools"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"

command -v aapt >/dev/null 2>&1 || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# unzip if present, else the JDK's jar tool
extract() { # zip destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

unpack_aars() { # kind classes-dir
  local kind=$1 classes=$2 f name
  mkdir -p "$classes"
  for f in "$OUT/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    extract "$f" "$AARS/$kind/$name"
    if [ -f "$AARS/$kind/$name/classes.jar" ]; then extract "$AARS/$kind/$name/classes.jar" "$classes"; fi
    for j in "$AARS/$kind/$name"/libs/*.jar; do
      if [ -e "$j" ]; then extract "$j" "$classes"; fi
    done
  done
}

rm -rf "$AARS" "$GEN" "$APK_DIR"
unpack_aars main "$OUT/classes"
unpack_aars test "$OUT/test-classes"

# aapt2-only syntax in newer AARs, rewritten for aapt (v1): <id name="x"/> -> <item type="id" name="x"/>
for f in "$AARS"/main/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
done

pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
mkdir -p "$GEN" "$APK_DIR/assets" "$CFG_DIR"
APP_PKG=$(pkg_of "$MANIFEST")

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/main/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(pkg_of "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -A "$APK_DIR/assets" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK_DIR/resources.ap_"

cat > "$CFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$APK_DIR/assets
android_resource_apk=$APK_DIR/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt-package: $(( ${#res_args[@]} / 2 )) res dirs; R for $APP_PKG + ${#pkgs[@]} library packages"

#!/usr/bin/env bash
# Run by Maven (antrun, phase generate-sources). Does for the AARs what the Android Gradle plugin would:
#  - unpacks every AAR listed by dependency:build-classpath (target/aar/{main,test}-aars.txt, Maven's order)
#  - classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes
#  - one aapt1 run over the app's res and every AAR's res (app first = highest priority) ->
#      target/android/resources.ap_ and R.java for the app and for every library package
#  - target/test-classes/com/android/tools/test_config.properties (Robolectric binary resources)
# Usage: android-build.sh <basedir> <build-dir> <framework-res.apk>
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK=$3
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
EXPLODED=$TARGET/aar/exploded
GEN_R=$TARGET/generated-sources/r
OUT=$TARGET/android

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$EXPLODED" "$GEN_R" "$OUT"
mkdir -p "$EXPLODED" "$GEN_R" "$OUT/assets" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

unzip_to() { # <zip> <dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# list file holds paths joined by ':' (may be empty)
read_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }

explode_all() { # <list-file> <prefix> <classes-dir>; prints exploded dirs in order
  local i=0 aar dir
  for aar in $(read_list "$1"); do
    i=$((i + 1))
    dir=$EXPLODED/$2-$(printf '%02d' $i)-$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip_to "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && unzip_to "$dir/classes.jar" "$3"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$3"; done
    echo "$dir"
  done
}

MAIN_DIRS=$(explode_all "$TARGET/aar/main-aars.txt" main "$TARGET/classes")
explode_all "$TARGET/aar/test-aars.txt" test "$TARGET/test-classes" >/dev/null
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(-S "$APP_RES")
PKGS=()
for dir in $MAIN_DIRS; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [[ ! " ${PKGS[*]-} " =~ " $pkg " ]]; then PKGS+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$OUT/assets/"; fi
done
if [ -d "$APP_ASSETS" ]; then cp -r "$APP_ASSETS/." "$OUT/assets/"; fi
EXTRA=$(IFS=:; echo "${PKGS[*]}")

echo "aapt: ${#RES_ARGS[@]} res args, extra packages: $EXTRA"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -A "$OUT/assets" \
  -J "$GEN_R" \
  --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-build.sh: $(echo "$MAIN_DIRS" | wc -l) main AARs, $(find "$GEN_R" -name R.java | wc -l) R.java files"

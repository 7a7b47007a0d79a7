#!/usr/bin/env bash
# Android resource + AAR step for a Maven build (no Android SDK, no Gradle).
# Called by exec-maven-plugin in the generate-sources phase:
#   bash tools/android-build.sh <basedir> <build-dir> <app-package>
# Expects maven-dependency-plugin to have copied the AARs to
#   <build-dir>/aar/main/*.aar  (compile+runtime scope)   and   <build-dir>/aar/all/*.aar (incl. test scope)
# Does:
#  1. explode every AAR to <build-dir>/aar/exploded/<name>/ (once per AAR version)
#  2. unzip classes.jar + libs/*.jar of main AARs into target/classes, of test-only AARs into target/test-classes
#  3. aapt (v1) package: app res + every AAR res (--auto-add-overlay), -I framework-res.apk,
#     R.java for the app package and every library package (--extra-packages) -> target/generated-sources/r,
#     binary resources apk -> target/resources.ap_
#  4. write target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources)
#  0. before all: lay out the sources that join the build in <build-dir>/java-src (hard links): src/main/java and
#     stubs/*/src/main/java, less every path listed in tools/build-excludes.txt (files or folders not yet compiling)
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2; APP_PKG=$3
mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
EXP=$OUT/aar/exploded
GEN=$OUT/generated-sources/r
RES_APK=$OUT/resources.ap_
mkdir -p "$EXP" "$GEN" "$OUT/classes" "$OUT/test-classes"

SRC=$OUT/java-src
rm -rf "$SRC"; mkdir -p "$SRC"
for root in "$BASE"/src/main/java "$BASE"/stubs/*/src/main/java; do [ -d "$root" ] && cp -al "$root"/. "$SRC"/; done
while read -r path; do
  path=${path%%#*}; path=${path%"${path##*[![:space:]]}"}
  [ -n "$path" ] || continue
  rm -rf "$SRC/${path#src/main/java/}"
done < "$BASE/tools/build-excludes.txt"

command -v "$AAPT" >/dev/null || { echo "android-build: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-build: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

explode() {   # $1 = .aar ; prints the exploded dir
  local aar=$1 dir="$EXP/$(basename "$1" .aar)"
  if [ ! -f "$dir/.exploded" ] || [ "$aar" -nt "$dir/.exploded" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 refuses to re-declare the format of a framework attribute inside <declare-styleable>
    # (constraintlayout 2.x: <attr format="float" name="android:alpha"/> -> 'Attribute "android:alpha" has already
    # been defined'). aapt2 tolerates it; drop the format, the framework already defines it.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    fi
    # aapt v1 rejects forward references to ids declared later in the same layout ("@id/x" before "@+id/x",
    # material >= 1.3 timepicker layouts); "@+id/x" means the same id and always links
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
    fi
    touch "$dir/.exploded"
  fi
  echo "$dir"
}

unjar() {     # $1 = jar, $2 = destination classes dir, $3.. = unzip -x patterns (files to leave out)
  local jar=$1 dest=$2; shift 2
  if [ $# -eq 0 ]; then unzip -q -o "$jar" -d "$dest"
  else unzip -q -o "$jar" -x "$@" -d "$dest" 2>&1 | { grep -v 'excluded filename not matched' || true; }
  fi
}

RES_ARGS=(); PKGS=()
shopt -s nullglob
for aar in "$OUT"/aar/all/*.aar; do
  dir=$(explode "$aar")
  if [ -f "$OUT/aar/main/$(basename "$aar")" ]; then
    dest=$OUT/classes; skip=()
  else
    # test-only AARs (androidx.test:monitor 1.8 ...) carry Kotlin >= 1.9 module metadata that kotlinc 1.7.21
    # cannot parse ("InvalidProtocolBufferException: invalid tag (zero)"): drop it, the classes stay usable
    dest=$OUT/test-classes; skip=('META-INF/*.kotlin_module')
  fi
  [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar" "$dest" "${skip[@]}"
  for j in "$dir"/libs/*.jar; do unjar "$j" "$dest" "${skip[@]}"; done
  [ "$dest" = "$OUT/classes" ] || continue              # test-only AARs: classes only
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  # library code references <its package>.R ; R.txt lists the fields it may use (also non-empty for
  # libraries without own res, e.g. androidx.activity -> needs androidx.activity.R)
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

EXTRA=$(IFS=:; echo "${PKGS[*]-}")
ASSET_ARGS=(); [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
APP_RES_ARGS=(); [ -d "$APP_RES" ] && APP_RES_ARGS=(-S "$APP_RES")

# app res first: with several -S, aapt v1 gives precedence to the first match (left to right)
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${APP_RES_ARGS[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$RES_APK"
# aapt writes <app package>.Manifest for the manifest's <permission>; the project keeps its own com/sytavik/funxue/Manifest.java
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

# Robolectric (RobolectricTestRunner.loadBuildSystemApiProperties -> DefaultManifestFactory) reads these keys
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PKG
PROPS
echo "android-build: $(ls "$OUT"/aar/all/*.aar | wc -l) AARs, R for $APP_PKG + ${#PKGS[@]} library packages, $(basename "$RES_APK") $(stat -c %s "$RES_APK") bytes"

#!/usr/bin/env bash
# Android resource + AAR preparation for a plain Maven build.
# Run by exec-maven-plugin in the generate-sources phase (see pom.xml), after
# maven-dependency-plugin:build-classpath wrote the ordered AAR lists
# target/aar/main.txt (compile+runtime scope) and target/aar/test.txt (test-only).
#
# Usage: android-prepare.sh PROJECT_DIR [EXTRA_R_PACKAGES]
#   EXTRA_R_PACKAGES: colon/comma separated app-side packages that also get an R class
#                     (in addition to every AAR package whose R the AAR bytecode uses;
#                     ANDROID_R_ALL_LIBS=1 generates R for every AAR package instead).
#
# It
#  1. unpacks every AAR into target/aar/{main,test}/NN-name/
#  2. puts classes.jar (+ libs/*.jar) of main AARs into target/classes and of
#     test AARs into target/test-classes, so javac, kotlinc and surefire see them
#  3. patches AAR res/ (written for aapt2) so Debian's aapt 1 (API 29) accepts it
#  4. runs aapt: R.java for the app package + library packages into
#     target/generated-sources/r, resource APK target/android/resources.ap_
#  5. writes target/test-classes/com/android/tools/test_config.properties for
#     Robolectric (binary resources mode)
set -euo pipefail
export LC_ALL=C

PROJECT=$(cd "${1:?project dir}" && pwd)
EXTRA_APP_PACKAGES=${2:-}
T="$PROJECT/target"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$PROJECT/src/main/AndroidManifest.xml"
APP_RES="$PROJECT/src/main/res"
APP_ASSETS="$PROJECT/src/main/assets"
OUT="$T/android"
GEN_R="$T/generated-sources/r"

bash "$(dirname "$0")/ensure-tools.sh"

mkdir -p "$OUT" "$GEN_R" "$T/classes" "$T/test-classes"

manifest_package() { # prints package="..." of an AndroidManifest.xml
  sed -n -E 's/.*[[:space:]]package="([^"]+)".*/\1/p' "$1" | head -n 1
}

# ---- AAR res/ was written for aapt2; make it digestible for aapt 1 + API 29 -----------
# Attributes that framework-res.apk (API 29) knows.
FW_ATTRS="$OUT/framework-attrs.txt"
if [ ! -s "$FW_ATTRS" ] || [ "$FRAMEWORK_RES" -nt "$FW_ATTRS" ]; then
  aapt dump resources "$FRAMEWORK_RES" \
    | sed -n -E 's/^[[:space:]]*spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_.]+):.*/\1/p' \
    | sort -u > "$FW_ATTRS"
fi

patch_aar_res() { # $1 = freshly unpacked AAR dir; runs once per unpack
  local dir="$1" a
  : > "$dir/.aapt1-shims"
  [ -d "$dir/res" ] || return 0
  local values
  values=$(find "$dir/res" -path '*/values*' -name '*.xml' | sort)
  [ -n "$values" ] || return 0
  # android:X attrs in declare-styleables that API 29 does not have (e.g. android:lStar,
  # API 31) become app attrs named android_X: aapt names the R.styleable field
  # Foo_android_X either way, which is what the library bytecode references.
  echo "$values" | tr '\n' '\0' \
    | xargs -0 -r grep -h -o -E '<attr[^>]*name="android:[A-Za-z0-9_.]+"' \
    | sed -E 's/.*name="android:([^"]+)".*/\1/' | sort -u \
    | comm -23 - "$FW_ATTRS" > "$dir/.aapt1-shims" || true
  local sed_args=(
    # aapt2 shorthand <id name="x"/> -> aapt1 <item type="id" name="x"/>
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    # format= on a reference to an android: attr is a redefinition for aapt1
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  )
  while read -r a; do
    [ -n "$a" ] && sed_args+=(-e "s#<attr name=\"android:$a\"#<attr name=\"android_$a\"#g")
  done < "$dir/.aapt1-shims"
  echo "$values" | tr '\n' '\0' | xargs -0 -r sed -i -E "${sed_args[@]}"
}

# ---- 1+2. unpack AARs, put their classes on the classpath -------------------------
unpack_list() { # $1 = list file written by build-classpath, $2 = dest dir, $3 = classes dir
  local list="$1" dest="$2" classes="$3" i=0 aar name dir
  mkdir -p "$dest"
  : > "$dest.dirs"
  [ -s "$list" ] || return 0
  # build-classpath writes one line, entries separated by ':' (resolution order)
  # (echo ends the last entry with a newline, or read would drop it)
  { tr ':' '\n' < "$list"; echo; } | sed '/^$/d' | while read -r aar; do
    i=$((i + 1))
    name=$(printf '%03d-%s' "$i" "$(basename "$aar" .aar)")
    dir="$dest/$name"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      patch_aar_res "$dir"
      touch "$dir/.unpacked"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$classes"
    done
    rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"
    echo "$dir" >> "$dest.dirs"
  done
}
unpack_list "$T/aar/main.txt" "$T/aar/main" "$T/classes"
unpack_list "$T/aar/test.txt" "$T/aar/test" "$T/test-classes"

# Bytecode of all main AARs, to see which library R classes are really referenced.
BYTECODE="$OUT/aar-bytecode.bin"
: > "$BYTECODE"
while read -r dir; do
  [ -n "$dir" ] || continue
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -p "$jar" '*.class' >> "$BYTECODE" 2>/dev/null || true; }
  done
done < "$T/aar/main.dirs"

LIB_RES=()
LIB_ASSETS=()
LIB_PACKAGES=()
while read -r dir; do
  [ -n "$dir" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    LIB_RES+=("$dir/res")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    LIB_ASSETS+=("$dir/assets")
  fi
  # AAR classes.jar ships without R classes; generate <package>.R for every AAR package
  # whose R is referenced by library bytecode (ANDROID_R_ALL_LIBS=1: for every AAR).
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  [ -n "$pkg" ] || continue
  if [ "${ANDROID_R_ALL_LIBS:-0}" = 1 ] || grep -a -F -q "${pkg//./\/}/R\$" "$BYTECODE"; then
    LIB_PACKAGES+=("$pkg")
  fi
done < "$T/aar/main.dirs"

# One definition of each android_X stand-in attr (see patch_aar_res).
SHIM_DIR="$OUT/shim-res"
mkdir -p "$SHIM_DIR/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<!-- generated by android-prepare.sh: stand-ins for android: attrs newer than framework-res.apk -->'
  echo '<resources>'
  while read -r dir; do
    [ -n "$dir" ] && [ -f "$dir/.aapt1-shims" ] && cat "$dir/.aapt1-shims"
  done < "$T/aar/main.dirs" | sort -u | while read -r a; do
    [ -n "$a" ] && echo "    <attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
  done
  echo '</resources>'
} > "$SHIM_DIR/values/aapt1_shim_attrs.xml"

# ---- 4. aapt: R.java (app + library packages) and the resource APK -----------------
APP_PACKAGE=$(manifest_package "$MANIFEST")
EXTRA=()
for p in ${EXTRA_APP_PACKAGES//[,:]/ } "${LIB_PACKAGES[@]}"; do
  [ "$p" = "$APP_PACKAGE" ] && continue
  EXTRA+=("$p")
done
EXTRA_JOINED=$(printf '%s\n' "${EXTRA[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)

AAPT_ARGS=(package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -F "$OUT/resources.ap_"
  -J "$GEN_R"
  -0 arsc)
[ -d "$APP_RES" ] && AAPT_ARGS+=(-S "$APP_RES")
for r in "${LIB_RES[@]}"; do AAPT_ARGS+=(-S "$r"); done
AAPT_ARGS+=(-S "$SHIM_DIR")
[ -d "$APP_ASSETS" ] && AAPT_ARGS+=(-A "$APP_ASSETS")
for a in "${LIB_ASSETS[@]}"; do AAPT_ARGS+=(-A "$a"); done
[ -n "$EXTRA_JOINED" ] && AAPT_ARGS+=(--extra-packages "$EXTRA_JOINED")

rm -rf "$GEN_R"
mkdir -p "$GEN_R"
printf '%q ' aapt "${AAPT_ARGS[@]}" > "$OUT/aapt-command.txt"
echo >> "$OUT/aapt-command.txt"
aapt "${AAPT_ARGS[@]}"

# ---- 5. Robolectric build-system API ------------------------------------------------
# Robolectric 4.18.1 (DefaultManifestFactory) reads only android_merged_manifest,
# android_resource_apk and android_custom_package from this file.
CFG_DIR="$T/test-classes/com/android/tools"
mkdir -p "$CFG_DIR"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$OUT/resources.ap_"
  echo "android_custom_package=$APP_PACKAGE"
} > "$CFG_DIR/test_config.properties"

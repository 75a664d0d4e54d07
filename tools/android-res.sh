#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin:build-classpath
# wrote the AAR files of the build to target/aar/main.path (compile+runtime scope) and target/aar/test.path.
#  1. each AAR is unzipped to target/aar/{main,test}/NNN-name/; its classes.jar (+ libs/*.jar) go to
#     target/classes (main) / target/test-classes (test), so javac, kotlinc and surefire all see them with no
#     extra class-path plumbing.
#  2. aapt (v1) over src/main/res + every AAR's res/ -> R.java (app package) and target/resources.ap_;
#     each library package with an R.txt gets a tiny R whose inner classes extend the app's R inner classes
#     (the JVM resolves getstatic through superclasses), instead of a full copy per package.
#  3. target/test-classes/com/android/tools/test_config.properties so Robolectric (binary resources) finds
#     the manifest and resource apk.
#  0. all of src/main/java but the files named in sources/left-out.list (paths under src/main/java, globs
#     allowed, # comments), then all of stubs/java, are copied to <build dir>/stage, the build's source root.
# Usage: android-res.sh <basedir> <build dir> <app package>
set -euo pipefail
shopt -s nullglob
BASE=$1 OUT=$2 PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk   # Debian: android-framework-res (API 29)
AAR=$OUT/aar GEN=$OUT/generated-sources/r WORK=$OUT/aapt
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$WORK" "$AAR/main" "$AAR/test"; mkdir -p "$GEN" "$WORK" "$OUT/classes" "$OUT/test-classes"

# 0. stage the sources that are in the build
STAGE=$OUT/stage; rm -rf "$STAGE"; mkdir -p "$STAGE"
cp -r "$BASE/src/main/java/." "$STAGE/"
(cd "$BASE/src/main/java" && for f in $(sed -e 's/#.*//' "$BASE/sources/left-out.list"); do
  for g in $f; do [ -e "$g" ] || { echo "sources: no such file: $g" >&2; exit 1; }; rm -r "$STAGE/$g"; done
done)
[ -d "$BASE/stubs/java" ] && cp -r "$BASE/stubs/java/." "$STAGE/"

# 1. unzip AARs (kept in Maven's dependency order) and their classes
for scope in main test; do
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  n=0
  for aar in $(tr ':' ' ' < "$AAR/$scope.path"); do
    n=$((n + 1)); d=$AAR/$scope/$(printf %03d $n)-$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -qo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do   # (KMP umbrella AARs have no classes.jar)
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' '*module-info.class' 2>/dev/null || [ $? -eq 11 ]
    done
  done
done

# 2a. API 29's framework-res lacks android:attr/lStar (API 31), which androidx.core >= 1.7 declares in a
# <declare-styleable>: add it with its real id (0x01010647) as a second "android" package for -I.
mkdir -p "$WORK/ext/res/values"
echo '<manifest package="android"/>' > "$WORK/ext/AndroidManifest.xml"
cat > "$WORK/ext/res/values/values.xml" <<'EOF'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$WORK/ext/AndroidManifest.xml" -S "$WORK/ext/res" -F "$WORK/android-ext.apk" >/dev/null

# 2b. aapt2-only syntax in AAR res -> aapt v1 syntax (edits the unzipped copies only):
#  <id name="x"/> (activity >= 1.7, lifecycle 2.6, savedstate 1.2) -> <item type="id" name="x"/>;
#  <attr format=".." name="android:x"/> in styleables (constraintlayout 2.1) -> reference without format;
#  <macro name="m">v</macro> (material >= 1.7) -> @macro/m references inlined, definitions dropped;
#  forward references ="@id/x" (x defined later in the same layout; material 1.9) -> ="@+id/x";
#  <dimen name="d">30%</dimen> (material 1.9) -> <item type="dimen" format="fraction">.
XMLS=$(find "$AAR/main" -path '*/res/*' -name '*.xml')
VALS=$(find "$AAR/main" -path '*/res/values*' -name '*.xml')
if [ -n "$VALS" ]; then
  sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' $VALS
  sed -i -e 's#="@id/#="@+id/#g' $XMLS
  sed -n -E 's#^[[:space:]]*<macro name="([^"]+)">([^<|&]*)</macro>[[:space:]]*$#s|@macro/\1\\b|\2|g#p' $VALS > "$WORK/macros.sed"
  if [ -s "$WORK/macros.sed" ]; then
    sed -i -E '/<macro name=/d' $VALS
    grep -l '@macro/' $XMLS | xargs -r sed -i -E -f "$WORK/macros.sed"
    if grep -l '@macro/' $XMLS; then echo "unresolved @macro references" >&2; exit 1; fi
  fi
fi

# 2c. app + library resources (app first: leftmost -S wins)
RES=(-S "$BASE/src/main/res") LIBPKGS=()
for d in "$AAR"/main/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    LIBPKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# assets: src/main/assets and the stand-ins' stubs/assets, merged (aapt takes one -A)
rm -rf "$WORK/assets"; mkdir -p "$WORK/assets"
for d in "$BASE/src/main/assets" "$BASE/stubs/assets"; do [ -d "$d" ] && cp -r "$d/." "$WORK/assets/"; done
ASSETS=(-A "$WORK/assets")
# --max-res-version 30: skip res-v31+ dirs (material's color-v31 uses API 31 @android:color/system_*)
aapt package -f -m --auto-add-overlay --max-res-version 30 --custom-package "$PKG" \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -I "$WORK/android-ext.apk" -J "$GEN" -F "$OUT/resources.ap_" >/dev/null \
  2> >(grep -v -e 'ResTable_typeSpec entry count inconsistent' -e 'is beyond type entryCount' >&2)

# 2d. library R classes = subclasses of the app's R inner classes
APPR=$GEN/${PKG//.//}/R.java
sed -i 's/public static final class /public static class /' "$APPR"
TYPES=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APPR")
for p in $(printf '%s\n' "${LIBPKGS[@]}" | sort -u); do
  [ "$p" = "$PKG" ] && continue
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

# 3. Robolectric build-system API
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF

#!/usr/bin/env bash
# Build step run by Maven in `initialize` (see pom.xml):
#   1. expands every AAR that maven-dependency-plugin copied into target/aars:
#      classes.jar (+ libs/*.jar) -> target/classes (so kotlinc, javac and surefire all see them),
#      res/ and AndroidManifest.xml -> target/aar/<artifactId>/ for the resource step;
#   2. packages src/main/res with the AARs' res through Debian's aapt (v1) into target/resources.ap_,
#      with the ids that the code gives as numbers pinned (res-pin.py), and writes R for the app, the
#      libraries and every package whose code says `R.`, plus the resource-id holder classes;
#   3. tells Robolectric where the packaged resources are.
set -euo pipefail
T=${1:-target}
B=$(cd "$(dirname "$0")/../.." && pwd)
HERE="$B/src/build"
mkdir -p "$T/aar" "$T/classes"
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar)
  d="$T/aar/$n"
  [ "$d" -nt "$aar" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' || true; }
  done
done

# Robolectric's native graphics read the fonts as the class-path folder fonts/; the generated holder
# fonts.FontRes makes target/classes/fonts come first, so the fonts go to target/test-classes/fonts, which is earlier
FONTS_JAR="${M2_REPO:-$HOME/.m2/repository}/org/robolectric/nativeruntime-dist-compat/1.0.19/nativeruntime-dist-compat-1.0.19.jar"
if [ -f "$FONTS_JAR" ] && [ ! -f "$T/test-classes/fonts/Roboto-Regular.ttf" ]; then
  mkdir -p "$T/test-classes"; unzip -qq -o "$FONTS_JAR" 'fonts/*' -d "$T/test-classes"
fi

# the SDK's hidden members that android-all shows and the code's own members clash with (see the script)
python3 "$HERE/hide-sdk-members.py" \
  "${M2_REPO:-$HOME/.m2/repository}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar" "$T/classes"

# aapt v1 and Debian's framework-res (API 29): rewrite what they can't read in the AARs' res
python3 "$HERE/aar-res-fixup.py" "$T/aar"

FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
STAMP="$T/resources.stamp"
if [ -f "$STAMP" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$HERE" "$T/aar" -newer "$STAMP" -print -quit)" ] \
   && [ -z "$(find "$B/src/main/java/app/resources" "$B/src/main/java/app/resources2" "$B/src/main/java/app/meeting" -newer "$STAMP" -print -quit)" ]; then
  exit 0
fi
APPRES="$T/app-res"
rm -rf "$APPRES"; cp -r "$B/src/main/res" "$APPRES"
python3 "$HERE/res-pin.py" "$B/src/main/java" "$APPRES"
GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
args=(); pkgs=()
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# packages whose code names an R class that is the app's own
pkgs+=(resources app res uf unnamed us.zoom.videomeetings dyte.io.uikit app.resources app.resources2 app.meeting)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$APPRES" "${args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$GEN" -F "$T/resources.ap_"
python3 "$HERE/res-holders.py" "$B/src/main/java" "$GEN"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_manifest=$(realpath "$B/src/main/AndroidManifest.xml")
android_custom_package=com.galridex.reader
PROPS
touch "$STAMP"

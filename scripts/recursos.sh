#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (those of
# androidx.test:monitor, which only Robolectric needs, to target/test-classes). Debian's aapt links
# src/main/res with every AAR's res/ and writes the R classes, compiled here into target/classes,
# and the resource table that Robolectric loads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; A=$T/aar
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/r"
res=(-S src/main/res); pkgs=()
for aar in "$A"/*.aar; do
  d=${aar%.aar}
  if [ ! -e "$d/.feito" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qqo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" || true
    dest=$T/classes; case "$aar" in */monitor-*) dest=$T/test-classes;; esac
    [ -f "$d/classes.jar" ] && { unzip -qqo "$d/classes.jar" -x "META-INF/*" -d "$dest" || [ $? = 11 ]; }
    # This aapt wants <item type="id" name="x"/> where these libraries write <id name="x"/>
    [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
    touch "$d/.feito"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
antes=$(md5sum 2>/dev/null < "$T/r/myapp/br/ch/R.java" || true)
rm -rf "$T/r"; mkdir -p "$T/r"
aapt package -f -m -J "$T/r" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
# The app's classes hold the old ids as constants: when R changes they must be compiled again
[ "$antes" = "$(md5sum < "$T/r/myapp/br/ch/R.java")" ] || rm -rf "$T/classes/myapp"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/r" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=myapp.br.ch
PROPS

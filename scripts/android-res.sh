#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the compile (and test) classpath, compiles the manifest and resources with
# Debian's aapt (AAPT1) into R classes for the app, misavia.com.aeps_lib and each library, compiles those,
# and writes the config Robolectric reads. Usage: android-res.sh <build dir> <framework-res.apk>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1 framework=$2
main=$base/src/main
classes=$out/classes
mkdir -p "$classes" "$out/test-classes/com/android/tools" "$main/assets"

unpack() { # unpack each AAR once into its folder; its jars into the given classes dir
    local dir=$1 into=$2 aar
    for aar in "$dir"/*/*.aar; do
        [ -e "$aar" ] || continue
        local d=${aar%.aar}
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qqo "$j" -d "$into" -x 'META-INF/*'; done
            fix_res "$d/res"
        fi
    done
}
fix_res() { # resources AAPT1 (API 29) refuses, rewritten on the unpacked copy
    local res=$1
    [ -d "$res" ] || return 0
    rm -rf "$res"/*-v3?
    find "$res" -name '*.xml' -exec perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
        s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
        s/<dimen name="([^"]+)">(-?[0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    ' {} +
    find "$res" -path '*/layout*/*.xml' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
}
unpack "$out/aars" "$classes"
for aar in "$out"/test-aars/*/*.aar; do # test-only AARs (Robolectric's): classes into test-classes
    [ -e "$aar" ] || continue
    [ -e "$out/aars/$(basename "$(dirname "$aar")")" ] && continue
    d=${aar%.aar}
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$aar" -d "$d" && unzip -qqo "$d/classes.jar" -d "$out/test-classes" -x 'META-INF/*'; }
done

stamp=$out/aapt.stamp
if [ -e "$stamp" ] && [ -z "$(find "$main/res" "$main/assets" "$main/AndroidManifest.xml" "$base/pom.xml" "$0" -newer "$stamp" -print -quit)" ]; then
    exit 0
fi
args=() pkgs=misavia.com.aeps_lib
for d in "$out"/aars/*/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" -S "$main/res" "${args[@]}" \
    -A "$main/assets" --extra-packages "$pkgs" -J "$gen" -F "$out/resources.ap_"
javac -nowarn -d "$classes" $(find "$gen" -name '*.java')
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_resources=$main/res
android_merged_assets=$main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.caldevel
PROPS
touch "$stamp"

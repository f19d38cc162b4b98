#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that copy-dependencies put
# under target/aars, puts their classes on the class paths, makes R and the resource apk with aapt,
# and the AIDL interfaces with aidl. Argument: the Maven build directory (target).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources
mkdir -p "$target/classes" "$target/test-classes" "$gen/r" "$gen/aidl" "$target/aar-unpacked"

res_args=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    rel=${aar#"$target/aars/"}
    dir=$target/aar-unpacked/${rel%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # androidx.test comes with Robolectric and belongs to the tests alone.
    case $rel in androidx/test/*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # Exit code 11: the jar holds nothing outside META-INF (support-v4 is such a shell).
        if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]; fi
    done
    [ -d "$dir/res" ] && [ "$classes" = "$target/classes" ] && res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen/r" -F "$target/resources.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat

for aidl_file in $(find "$base/src/main/aidl" -name '*.aidl'); do
    aidl -I"$base/src/main/aidl" -o"$gen/aidl" "$aidl_file"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.pridanex.scout.contact
EOF

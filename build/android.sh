#!/bin/bash
# Android steps of the Maven build (no Android SDK here): unpack the AARs that Maven copied to
# target/aar, put their classes on the class path, make R and the resource apk with aapt, and
# build the JNI library. Usage: build/android.sh TARGET_DIR FRAMEWORK_RES_APK JAVA_HOME JETIFIER_CLASSPATH
set -e
target=$1 fwres=$2 jhome=$3 jetifier=$4
res=(-S src/main/res) pkgs=()
# uCrop is built on the old support library: Jetifier rewrites it to androidx first.
"$jhome/bin/java" -cp "$jetifier" build/Jetify.java "$target"/aar/ucrop-*.aar
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    unzip -q -o "$aar" -d "$dir"
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$pkg")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/native"
aapt package -f -m --auto-add-overlay -I "$fwres" -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
gcc -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$target/native/libnative-lib.so" src/main/c/native-lib.c

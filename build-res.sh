#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AndroidX and Volley AARs onto the class path,
# compiles res/ with aapt (writing R for the app and for each AAR), tells Robolectric where the
# resources are, and makes the stub servers' TLS key once.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" >/dev/null 2>&1 || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solvolio.ebnel.brow
EOF
if [ ! -f $T/stub-tls.p12 ]; then
  keytool -genkeypair -keystore $T/stub-tls.p12 -storetype PKCS12 -storepass stubpass \
    -keypass stubpass -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=dns:vps.api-host.example,dns:vps.service.example,dns:server.example,dns:privacy.example,ip:127.0.0.1 \
    >/dev/null 2>&1
fi

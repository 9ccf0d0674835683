#!/usr/bin/env bash
# The Android half of the build, run by Maven (generate-sources) with the target folder as $1:
# unpacks the AARs that the dependency plugin copied, links every res folder with Debian's aapt2
# against the framework of package android-framework-res, writes R for the app, for every other
# package the sources take R from and for every AAR, and points Robolectric at the result.
set -euo pipefail
target=$1
aars=$target/aar
out=$target/android
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the sources import, or use unqualified from their own package.
own_packages=app:app.lib.video:app.music.library.common.ui:app.res.misc:app.ui:com.fenvaro.musiclib:com.fenvaro.musicwidgetlib:com.fenvaro.video:com.fenvaro.video.trimmer:com.fenvaro.videoplayer:com.ralvoza.equalizerplayer:fenvaro.musiclibrary.music.activity:fenvaro.youtube.music:lib.audio.effect:lib.base.music.core.ui:media.video.player.core

rm -rf "$out"
mkdir -p "$out/flat" "$out/r" "$out/aar" "$target/classes" "$target/test-classes/com/android/tools"

libraries=()
packages=$own_packages
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
    libraries+=(-R "$out/flat/$name.zip")
  fi
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
for aar in "$aars"/test/*.aar; do
  unzip -qo "$aar" classes.jar -d "$out/test"
  unzip -qo "$out/test/classes.jar" -d "$target/test-classes"
done

aapt2 compile --dir src/main/res -o "$out/flat/app.zip"
# The assets go into the apk too: Robolectric looks fonts up in it.
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$out/resources.apk" -I "$framework" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${libraries[@]}" "${assets[@]}" -R "$out/flat/app.zip" \
  --java "$out/r" --extra-packages "$packages" --no-version-vectors

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath src/main)/assets
android_resource_apk=$(realpath "$out/resources.apk")
android_custom_package=cn.voilet.musicplaypro
EOF

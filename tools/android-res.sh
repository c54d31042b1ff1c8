#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) before compiling:
#  - merges the classes of every AAR that maven-dependency-plugin unpacked into target/aar-classes,
#  - copies the AARs' res and rewrites what Debian's aapt cannot read,
#  - zips the config package into the assets, runs aapt to generate R for the app and every
#    library package and the resource APK that Robolectric reads, and writes Robolectric's test_config.
set -euo pipefail
base=$1; target=$2
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$target/aar-classes.stamp" ]; then
  rm -rf "$aars" "$target/aar-classes" "$target/aarres"
  mkdir -p "$aars" "$target/aar-classes" "$target/aarres"
  for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar); mkdir -p "$aars/$name"; (cd "$aars/$name" && jar xf "$aar")
  done
  for dir in "$aars"/*/; do
    name=$(basename "$dir")
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/aar-classes" && jar xf "$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$target/aarres/$name"
    fi
  done
  rm -rf "$target/aar-classes/META-INF/"*.SF "$target/aar-classes/META-INF/"*.RSA
  res=$target/aarres
  # resource folders for API 31 and up name system_* colours that this framework-res lacks
  find "$res" -maxdepth 2 -type d -regextype posix-extended -regex '.*-v(3[1-9]|[4-9][0-9])(-.*)?' -prune -exec rm -rf {} +
  # macros: replace each @macro/ reference by the macro's value, then drop the macro elements
  perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' $(grep -rl '<macro' "$res" || true) > "$target/macros.txt"
  while grep -rlq '@macro/' "$res"; do
    perl -pi -e 'BEGIN { open(M, "<", "'"$target"'/macros.txt"); while (<M>) { chomp; ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } } s/\@macro\/([\w.]+)/$m{$1}/g' $(grep -rl '@macro/' "$res")
  done
  for f in $(grep -rl '<macro' "$res" || true); do perl -0pi -e 's/\s*<macro name="[^"]+">[^<]*<\/macro>//g' "$f"; done
  # <id name=.../> tags, android:lStar, formats on redeclared android: attributes, fraction dimens
  perl -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
               s/\s*android:lStar="[^"]*"//g; s/\s*<attr name="android:lStar"\s*\/>//g;
               s/\s*<item name="android:lStar">[^<]*<\/item>//g;
               s/<attr format="[^"]*" name="(android:\w+)"/<attr name="$1"/g;
               s/(<dimen name="[^"]+">)\d+%</${1}16dp</g' \
    $(find "$res" -name '*.xml')
  # forward @id/ references in library layouts
  perl -pi -e 's/"\@id\//"\@+id\//g' $(find "$res" -path '*/layout*' -name '*.xml')
  touch "$target/aar-classes.stamp"
fi

# assets: the app's own, plus the config package zipped from its readable sources
rm -rf "$target/assets"; mkdir -p "$target/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
if [ -d "$base/src/main/config-package" ]; then
  (cd "$base/src/main/config-package" && jar cfM "$target/assets/1.15.zip" .)
fi

# R for com.galnero2 and every library package, and the resource APK
packages=$(for m in "$aars"/*/AndroidManifest.xml; do
  d=$(dirname "$m"); [ -d "$target/aarres/$(basename "$d")" ] || continue
  perl -ne 'print "$1\n" if /package="([^"]+)"/' "$m"; done | sort -u | paste -sd: -)
resdirs=(-S "$base/src/main/res")
for d in "$target"/aarres/*/; do resdirs+=(-S "$d"); done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" -A "$target/assets" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"
# android:lStar (API 31) is not in this framework-res: androidx.core reads its index, so it gets
# the index of the library's own lStar attribute in the same styleable
perl -pi -e 's/(public static (?:final )?int ColorStateListItem)_lStar\s*=\s*(\d+);/$&\n$1_android_lStar=$2;/' \
  $(grep -rl 'ColorStateListItem_lStar' "$target/generated-sources/r")

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.galnero2
PROPS

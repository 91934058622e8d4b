#!/bin/sh
# Android resource step, run by exec-maven-plugin in generate-sources.
# In:  target/aars.txt (':'-separated aar paths, from dependency:build-classpath)
# Out: target/classes/**      aar classes.jar contents (compile + test classpath)
#      target/generated-sources/r/**/R.java   app R + one R per library package
#      target/app.ap_         binary resources apk for Robolectric (test_config.properties)
set -e
T=target; GEN=$T/generated-sources/r
mkdir -p $T/aar $T/classes $GEN
RES="-S src/main/res"
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename $aar .aar)
  rm -rf $d; unzip -qo $aar -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes; fi
  if [ -d $d/res ]; then RES="$RES -S $d/res"; fi
done
# Make aapt2-era library resources digestible for aapt 1: <id name=x/> shorthand,
# format= on android: attrs, and forward references "@id/x" (aapt 1 needs "@+id/x").
find $T/aar -path '*/res/*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#="@id/#="@+id/#g' {} +
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $GEN --output-text-symbols $T -F $T/app.ap_
# Library R classes: the symbols each aar lists in its R.txt, with the ids aapt assigned (target/R.txt).
for d in $T/aar/*; do
  [ -s $d/R.txt ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  # a library R checked in under src/main/java (androidx.cardview) stays the only one
  [ -f src/main/java/$(echo $pkg | tr . /)/R.java ] && continue
  mkdir -p $GEN/$(echo $pkg | tr . /)
  awk -v pkg=$pkg '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    ($2 " " $3) in val { body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[$2 " " $3] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' $T/R.txt $d/R.txt > $GEN/$(echo $pkg | tr . /)/R.java
done

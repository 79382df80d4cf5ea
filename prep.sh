#!/usr/bin/env bash
# Makes the androidx .aar files usable by Maven; compiles the resources into build/
set -eu
cd "$(dirname "$0")"
m2=~/.m2/repository
mkdir -p build/gen
until mvn -q dependency:build-classpath -Dmdep.outputFile=build/cp.txt > build/mvn.log; do
  find $m2/androidx -name '*.pom' | xargs sed -i -E 's#<type>aar</type>##; s#<version>\[([^],]*)\]<#<version>\1<#'
  for m in $(grep -E 'find artifact|not be resolved' build/mvn.log | grep -oE '[^ ,]+:jar:[^ ,:]+' | grep -v pelronia); do
    IFS=: read -r g a _ v <<< "$m"; p=${g//.//}/$a/$v/$a-$v
    curl -sf --create-dirs -o $m2/$p.aar https://repo.maven.apache.org/maven2/$p.aar || exit 1
    unzip -p $m2/$p.aar classes.jar > $m2/$p.jar
  done
done
for jar in $(tr : ' ' < build/cp.txt); do
  [ -f ${jar%jar}aar ] || continue
  dir=build/aar/$(basename $jar); mkdir -p $dir; unzip -qo ${jar%jar}aar 'res/*' AndroidManifest.xml -d $dir || true
  packages+=:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)
  [ -d $dir/res ] && res+=" -S $dir/res" && grep -rlE 'lStar|<id name' $dir/res | xargs -r sed -i -E '/lStar/d; s#<id name="([^"]*)"[^>]*>#<item type="id" name="\1"/>#'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages ${packages#:} \
  -J build/gen -F build/res.apk -I /usr/share/android-framework-res/framework-res.apk
rm build/gen/de/pelronia/shap_planner/R.java
javac -d build/classes $(find build/gen -name R.java)

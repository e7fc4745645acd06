#!/usr/bin/env bash
# Compiles every file under src/main/java, build-excludes.txt ignored, and prints the remaining errors per file:
# first Kotlin (all .kt files, seeing the Java sources), then javac over all .java files against the classes of
# the regular build. The full list of messages goes to target/compile-all-errors.txt.
# Run after `mvn compile` (the regular build), from the project's root: bash tools/compile-all.sh
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
: > target/no-excludes.txt
mvn -B -q -Dstyle.color=never dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile > /dev/null
mvn -B -Dbuild.excludes="$PWD/target/no-excludes.txt" -Dfiltered.src="$PWD/target/src-all" \
    compile > target/compile-all-kotlin.log 2>&1
grep -E '^\[ERROR\] file://' target/compile-all-kotlin.log | sed -E 's#^\[ERROR\] file://[^ ]*/target/src-all/##' > target/compile-all-errors.txt
find src/main/java -name '*.java' > target/java-sources.txt
mkdir -p target/compile-all-java
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d target/compile-all-java \
    -cp "target/classes:$(cat target/classpath.txt)" @target/java-sources.txt 2>&1 \
    | grep -E '^src/main/java/.*\.java:[0-9]+: error:' | sed -E 's#^src/main/java/##' >> target/compile-all-errors.txt
echo "errors per file (messages in target/compile-all-errors.txt):"
sed -E 's#^([^:]+\.(kt|java)):.*#\1#' target/compile-all-errors.txt | sort | uniq -c | sort -k2
echo "files with errors: $(sed -E 's#^([^:]+\.(kt|java)):.*#\1#' target/compile-all-errors.txt | sort -u | wc -l)"
echo "errors: $(wc -l < target/compile-all-errors.txt)"

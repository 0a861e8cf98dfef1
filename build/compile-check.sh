#!/usr/bin/env bash
# Developer aid: compiles every main source file and drops, round by round, the files that fail
# (and those that then fail through them), until the rest compiles. Prints the dropped files
# (the pom's <excludes> candidates) to $B/excludes.txt and the first-round errors to $B/errors.txt.
# Usage: bash build/compile-check.sh [buildDir]   (default target-check; run mvn -DbuildDir=... generate-sources first)
set -uo pipefail
cd "$(dirname "$0")/.."
B=${1:-target-check}
[ -f $B/cp.txt ] || mvn -q -B -DbuildDir=$B generate-sources dependency:build-classpath -Dmdep.outputFile=$PWD/$B/cp.txt >/dev/null
CP="$B/classes:$(cat $B/cp.txt)"
find 001_app/src/main/java 002_secondary/src/main/java stubs/src/main/java $B/generated-sources/r -name '*.java' 2>/dev/null | sort > $B/all.txt
cp $B/all.txt $B/ok.txt; : > $B/excludes.txt; round=0
while :; do
  rm -rf $B/check-out; mkdir -p $B/check-out
  javac -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -cp "$CP" -d $B/check-out @$B/ok.txt > $B/round.txt 2>&1 && break
  [ $round = 0 ] && cp $B/round.txt $B/errors.txt
  grep -oE '^[^ :]+\.java:[0-9]+: error' $B/round.txt | cut -d: -f1 | sort -u > $B/bad.txt
  [ -s $B/bad.txt ] || { echo "javac failed without file errors:"; tail -20 $B/round.txt; exit 1; }
  cat $B/bad.txt >> $B/excludes.txt
  grep -vxFf $B/bad.txt $B/ok.txt > $B/ok2.txt; mv $B/ok2.txt $B/ok.txt; round=$((round+1))
done
sort -o $B/excludes.txt $B/excludes.txt
echo "compiles: $(wc -l < $B/ok.txt) files; dropped: $(wc -l < $B/excludes.txt) (list in $B/excludes.txt, first errors in $B/errors.txt)"

#!/usr/bin/env bash
# Starts the program (README, "Start the program"): the REST server's stand-in with its sample data,
# then the app under Robolectric from the manifest's application and launcher activity, following
# the screens it reaches without input (src/test/java/sp/app/android/StartApp.java). Each screen's
# activity name and visible texts are printed and a PNG of it is written to target/screens/; the
# server stops at the end. Extra arguments go to Maven, e.g. -o, or -Dsession=player to start with
# the sample player's stored session (through the package download to Main).
set -eu
cd "$(dirname "$0")"
rm -rf target/screens
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsurefire.useFile=false -Dsurefire.redirectTestOutputToFile=false "$@"

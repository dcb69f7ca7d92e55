#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window at the 240x320 size its layout is made for.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main --resizableDevice 240 320 GameMidlet

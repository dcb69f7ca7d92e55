#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window at the 240x320 size its layout is made for.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
# The stand-in for the game's username and ranking servers (stubs/OnlineServer.java) on a loopback
# port, reached through the emulator JVM's http proxy setting; it stops when the emulator exits.
port=18765
java -cp target/classes OnlineServer "$port" &
server=$!
trap 'kill "$server" 2>/dev/null || true' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --resizableDevice 240 320 GameMidlet

#!/bin/bash
# Starts the SANS client on loopback together with the instrument server stand-in
# (stubs/iceserver) and GreenMail (from Maven Central) as the SMTP server on port 3025.
# Arguments are passed to the client (e.g. -writeHelpKeys).
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/greenmail
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java stubs/iceserver/IceServerStandIn.java 7710 stubs/iceserver/devices.txt &
java -Dgreenmail.setup.test.all -Dgreenmail.hostname=127.0.0.1 -jar target/greenmail/greenmail-standalone-1.6.15.jar &
sleep 3
java -cp "target/classes:$(cat target/classpath.txt)" ice.IceClient "$@"

#!/bin/bash
# Starts the app: the stand-in server, then the LAUNCHER activity under Robolectric (see LaunchApp).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts -XX:TieredStopAtLevel=1 "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test.cp)" com.raltafen.yunhis_doctor.launch.LaunchApp

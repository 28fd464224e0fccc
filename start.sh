#!/bin/bash
# The app's start under Robolectric: ./start.sh [activity (e.g. .vault.home.ActivityHome)] [extra=value ...]
cd "$(dirname "$0")"
exec mvn -B -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:exec -Dexec.executable=java -Dexec.classpathScope=test \
  "-Dexec.args=-cp %classpath -Drobolectric.usePreinstrumentedJars=false -Dtruetime.ntp.host=127.0.0.1 com.callanix.vault.photo.Start $*"

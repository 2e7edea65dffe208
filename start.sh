#!/usr/bin/env bash
# Starts the app: Prosody and the server stand-in from stubs/, then SplashActivity in Robolectric
# (the Launcher class); prints the screen on top after the splash and saves its PNG.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v prosody >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v mvn >/dev/null || ! fc-list :lang=zh | grep -q .; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res prosody maven fonts-wqy-zenhei
fi
stop=true
if ! (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null; then
	bash stubs/prosody.sh start
	stop='bash stubs/prosody.sh stop'
fi
trap "$stop" EXIT
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -Djava.awt.headless=true -cp "target/classes:$(cat target/cp.txt)" server.AppServer 8089 > target/server.log 2>&1 &
server=$!
trap "kill $server 2>/dev/null; $stop" EXIT
for i in $(seq 1 60); do (echo > /dev/tcp/127.0.0.1/8089) 2>/dev/null && break; sleep 0.5; done
mvn -B surefire:test -Dtest=Launcher -DtrimStackTrace=false | grep -E '^(界面|截图):' || { cat target/surefire-reports/*Launcher*.txt; exit 1; }

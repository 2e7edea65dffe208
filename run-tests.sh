#!/usr/bin/env bash
# Installs what is missing, starts Prosody, builds and runs the tests, stops Prosody.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v prosody >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v mvn >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res prosody maven
fi
if ! (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null; then
	bash stubs/prosody.sh start
	trap 'bash stubs/prosody.sh stop' EXIT
fi
mvn -B test

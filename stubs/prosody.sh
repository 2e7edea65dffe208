#!/usr/bin/env bash
# Starts (start) Prosody from stubs/prosody.cfg.lua on an emptied data folder and waits for its port, or stops it (stop).
here=$(cd "$(dirname "$0")" && pwd)
case "$1" in
start)
	rm -rf /tmp/zsjj-prosody && mkdir -p /tmp/zsjj-prosody
	prosody --config "$here/prosody.cfg.lua" > /tmp/zsjj-prosody/stdout.log 2>&1 &
	for i in $(seq 1 60); do
		(echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
		sleep 0.5
	done
	echo "prosody did not start"; cat /tmp/zsjj-prosody/*.log; exit 1 ;;
stop)
	[ -f /tmp/zsjj-prosody/prosody.pid ] && kill "$(cat /tmp/zsjj-prosody/prosody.pid)" 2>/dev/null
	true ;;
esac

#!/bin/sh
# Starts prosody on 127.0.0.1:5222 for ChatActivity (run as root; safe to run when it already runs) and
# registers the accounts the app uses: the passenger u1001 and the peer demo2, with ChatActivity's password.
# Stop it with: kill "$(cat /tmp/trip-xmpp/prosody.pid)"
set -e
here=$(cd "$(dirname "$0")" && pwd)
cfg=/tmp/trip-xmpp/prosody.cfg.lua
mkdir -p /tmp/trip-xmpp/data
cp "$here/prosody.cfg.lua" "$cfg"
chown -R prosody:prosody /tmp/trip-xmpp
for user in u1001 demo2; do
  prosodyctl --config "$cfg" register "$user" 127.0.0.1 PASSWORD_PLACEHOLDER
done
prosodyctl --config "$cfg" status >/dev/null 2>&1 || prosodyctl --config "$cfg" start
# it writes its pid file once it listens
for i in 1 2 3 4 5 6 7 8 9 10; do
  prosodyctl --config "$cfg" status >/dev/null 2>&1 && break
  sleep 1
done
prosodyctl --config "$cfg" status

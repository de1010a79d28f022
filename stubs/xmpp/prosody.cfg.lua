-- Configuration of Debian's prosody (the XMPP server ChatActivity talks to) for local runs and tests:
-- plain c2s on 127.0.0.1:5222, no TLS, no s2s; the domain is the host ChatActivity is pointed at (trip.xmpp).
pidfile = "/tmp/trip-xmpp/prosody.pid"
data_path = "/tmp/trip-xmpp/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s", "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
log = { info = "/tmp/trip-xmpp/prosody.log" }
certificates = "/etc/prosody/certs"
VirtualHost "127.0.0.1"

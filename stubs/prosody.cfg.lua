-- Prosody, the real XMPP server of the chat, set up for this machine (README, "The servers").
run_as_root = true
daemonize = false
data_path = "/tmp/zsjj-prosody"
pidfile = "/tmp/zsjj-prosody/prosody.pid"
log = { info = "/tmp/zsjj-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
modules_enabled = {
	"roster"; "saslauth"; "disco"; "register"; "offline"; "ping"; "private"; "vcard_legacy"; "version"; "time"; "uptime";
}
modules_disabled = { "s2s"; "tls" }

VirtualHost "xmpp.example"

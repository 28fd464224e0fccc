#!/bin/bash
# Starts this machine's time server (Debian's chronyd with tools/chrony.conf) unless an NTP server answers on
# 127.0.0.1 already; the build runs it first (mvn test, ./start.sh), as TrueTime asks truetime.ntp.host=127.0.0.1.
cd "$(dirname "$0")"
answers() {
  python3 - <<'PY'
import socket, sys
s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.settimeout(0.5)
try:
    s.connect(("127.0.0.1", 123))
    s.send(b"\x1b" + 47 * b"\0")
    sys.exit(0 if s.recv(48)[0] & 7 == 4 else 1)
except OSError:
    sys.exit(1)
PY
}
answers && exit 0
PATH="$PATH:/usr/sbin"
command -v chronyd >/dev/null || { echo "chronyd not found: apt-get install -y chrony" >&2; exit 1; }
chronyd -x -u root -f "$PWD/chrony.conf" || exit 1
for _ in $(seq 20); do answers && exit 0; sleep 0.5; done
echo "chronyd started but does not answer on 127.0.0.1:123" >&2
exit 1

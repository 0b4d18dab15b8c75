#!/bin/sh
# STAND-IN for the control unit (a device, not rebuilt here).
# Listens on this machine's loopback address and hands the TCP work on to socat:
# every program that connects gets the lines of FILE over and over, a pass a second
# (lines that start with # and empty lines are skipped), and every line the program
# writes back (SERVICE_INTERFACE:r, CLOCK:..., ...) is printed here.
# Usage: stubs/control-unit.sh FILE [PORT]     (PORT defaults to 48000)
FILE=${1:?usage: control-unit.sh FILE [PORT]}
PORT=${2:-48000}
[ -r "$FILE" ] || { echo "control-unit.sh: cannot read $FILE" >&2; exit 1; }
export FILE
echo "control unit stand-in: sending $FILE on 127.0.0.1:$PORT" >&2
exec socat TCP-LISTEN:"$PORT",bind=127.0.0.1,reuseaddr,fork SYSTEM:'
	exec 3<&0
	while read -r line; do echo "from program: $line" >&2; done <&3 &
	while true; do grep -v -e "^#" -e "^\$" "$FILE" 2>/dev/null; [ $? -le 1 ] || exit 0; sleep 1; done'

"""Stand-in for the board's card reader (a device, not rebuilt).

    python3 stubs/card_reader.py PATH [--card HEX [--user NAME]]

Links a raw pty at PATH (e.g. /tmp/board/dev/ttySAC3 for -Dcomio.root=/tmp/board) and holds the
card it is given: a number and a user name, a card with no user record (no --user), or no card.
It answers RFReader's command lines: CARD gets "OK <number in hex>" or "ER NOCARD", USER gets
"OK <user name in GBK>" or "ER NOUSER"."""
import argparse

import serialdev

args = argparse.ArgumentParser()
args.add_argument("path")
args.add_argument("--card")
args.add_argument("--user")
args = args.parse_args()


def handle(cmd, send):
    if cmd == b"CARD":
        send(b"OK " + args.card.encode() + b"\r\n" if args.card else b"ER NOCARD\r\n")
    elif cmd == b"USER":
        send(b"OK " + args.user.encode("gbk") + b"\r\n" if args.card and args.user else b"ER NOUSER\r\n")


serialdev.serve(args.path, serialdev.by_line(handle))

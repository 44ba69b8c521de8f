"""Stand-in for the board's serial scale (a device, not rebuilt).

    python3 stubs/scale.py PATH [--gross KG] [--tare KG]

Links a raw pty at PATH (e.g. /tmp/board/dev/ttySAC2 for -Dcomio.root=/tmp/board) and sends,
20 times a second, a weight frame as SCL.read_standard reads it:
'W', " 01", the state byte ('S', stable) at index 4, the net weight in 6 characters at 5-10, a
space, the tare in 6 characters at 12-17, CR LF. The weights come from its own state: ZERO takes
the load on it as zero, TARE takes it as tare, YTARE <kg> sets the tare. CALZ, CALL, GSET, PSET,
SETALL, KSGET and version get one reply line, "R <command> OK". PAUSE stops the frames and
RESUME starts them again."""
import argparse

import serialdev

args = argparse.ArgumentParser()
args.add_argument("path")
args.add_argument("--gross", type=float, default=1.25)
args.add_argument("--tare", type=float, default=0.0)
args = args.parse_args()
scale = {"zero": 0.0, "tare": args.tare, "paused": False}
REPLIED = ("CALZ", "CALL", "GSET", "PSET", "SETALL", "KSGET", "version")


def handle(line, send):
    words = line.decode("ascii", "replace").split()
    cmd = words[0] if words else ""
    if cmd == "ZERO":
        scale["zero"], scale["tare"] = args.gross, 0.0
    elif cmd == "TARE":
        scale["tare"] = args.gross - scale["zero"]
    elif cmd == "YTARE":
        scale["tare"] = float(words[1])
    elif cmd in ("PAUSE", "RESUME"):
        scale["paused"] = cmd == "PAUSE"
    else:
        for name in REPLIED:
            if cmd.startswith(name):
                send(("R %s OK\r\n" % name).encode())


def frame(send):
    if not scale["paused"]:
        net = args.gross - scale["zero"] - scale["tare"]
        send(("W 01S%6.3f %6.3f\r\n" % (net, scale["tare"])).encode())


serialdev.serve(args.path, serialdev.by_line(handle), frame, 0.05)

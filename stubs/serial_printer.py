"""Stand-in for the board's serial receipt printer (a device, not rebuilt).

    python3 stubs/serial_printer.py PATH [--no-paper]

Links a raw pty at PATH (e.g. /tmp/board/dev/ttySAC1 for -Dcomio.root=/tmp/board) and prints
what it receives. It answers only where a printer must: DLE EOT n gets the status byte (0x12
with paper, 0x72 when started with --no-paper); FS r + serial number + 0 + CR or LF stores the
serial number, and FS s CR sends it back."""
import sys

import serialdev


class Printer:
    def __init__(self, paper):
        self.status = bytes([0x12 if paper else 0x72])
        self.sn = b""
        self.buf = bytearray()
        self.state = None

    def handle(self, data, send):
        for b in data:
            state, self.state = self.state, None
            if state == "DLE":
                self.state = "EOT" if b == 0x04 else None
            elif state == "EOT":
                send(self.status)
            elif state == "FS":
                self.state = {0x72: "SN", 0x73: "FS s"}.get(b)
                self.buf.clear()
            elif state == "FS s":
                if b == 0x0D:
                    send(self.sn)
            elif state == "SN":
                self.state = "SN end" if b == 0 else "SN"
                if b:
                    self.buf.append(b)
            elif state == "SN end":
                if b in (0x0D, 0x0A):
                    self.sn = bytes(self.buf)
            elif b == 0x10:
                self.state = "DLE"
            elif b == 0x1C:
                self.state = "FS"


if __name__ == "__main__":
    serialdev.serve(sys.argv[1], Printer("--no-paper" not in sys.argv).handle)

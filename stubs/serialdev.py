"""Shared part of the serial devices' stand-ins in stubs/ (the printer, the scale, the card
reader): a pty made raw and linked at the path the device is given, what arrives printed as a
readable log (text as text, ESC/GS/FS/DLE and their command byte as hex in brackets, other
control bytes as [XX]), and the device's answers written back."""
import os
import pty
import select
import signal
import sys
import time
import tty

PREFIXES = (0x10, 0x1B, 0x1C, 0x1D)


def by_line(handle_line):
    """Makes a handle that calls handle_line(line, send) with each whole line, CR LF stripped."""
    buf = bytearray()

    def handle(data, send):
        buf.extend(data)
        while b"\n" in buf:
            line, _, rest = bytes(buf).partition(b"\n")
            buf[:] = rest
            handle_line(line.strip(), send)

    return handle


def serve(link, handle, tick=None, every=None):
    """Calls handle(data, send) with each chunk that arrives, and tick(send) every `every` s."""
    master, slave = pty.openpty()
    tty.setraw(slave)  # the slave stays open here, so the master never sees a hang-up
    os.makedirs(os.path.dirname(link) or ".", exist_ok=True)
    if os.path.lexists(link):
        os.remove(link)
    os.symlink(os.ttyname(slave), link)
    os.set_blocking(master, False)
    signal.signal(signal.SIGTERM, lambda *args: sys.exit(0))

    def send(data):
        try:
            os.write(master, data)
        except BlockingIOError:
            pass  # nobody reads and the line is full: the bytes are lost, as on a wire

    prefix = None

    def log(data):
        nonlocal prefix
        out = []
        for b in data:
            if prefix is not None:
                out.append("[%02X %02X]" % (prefix, b))
                prefix = None
            elif b in PREFIXES:
                prefix = b
            elif 0x20 <= b < 0x7F:
                out.append(chr(b))
            else:
                out.append("[%02X]" % b + ("\n" if b == 0x0A else ""))
        sys.stdout.write("".join(out))
        sys.stdout.flush()

    print("%s: %s linked at %s" % (os.path.basename(sys.argv[0]), os.ttyname(slave), link), flush=True)
    next_tick = time.monotonic()
    try:
        while True:
            timeout = None if tick is None else max(0.0, next_tick - time.monotonic())
            if select.select([master], [], [], timeout)[0]:
                data = os.read(master, 4096)
                log(data)
                handle(data, send)
            if tick is not None and time.monotonic() >= next_tick:
                tick(send)
                next_tick += every
    finally:
        os.remove(link)

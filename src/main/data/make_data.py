#!/usr/bin/env python3
"""Writes the binary data files the game reads, in the layouts of their readers:
/itm/items and /itm/shop (Item.createFrom, Flagged.parse, StateRecord and Card fields),
/itm/mixtbl (Item.mix) and /dat/mon (Spell.parseRecord). Run from the project root."""
import os
import struct

OUT = "src/main/resources"


def text(s):
    b = s.encode("ascii")
    return bytes([len(b)]) + b


def item(t, sub, name, desc, price, gear=None, weapon=None, card=None):
    body = bytes([t, sub]) + text(name) + text(desc) + struct.pack("<i", price)
    if gear is not None:
        base, top, bonus = gear          # base value, highest upgrade, (count, 4 x (min, max))
        count, ranges = bonus
        body += bytes([base, top, 0, count]) + bytes(v for r in ranges for v in r)
    if weapon is not None:
        body += bytes(b & 0xFF for b in weapon)   # evasion, critical, gem kind
    if card is not None:
        body += bytes(b & 0xFF for b in card)     # gem kind, takes a gem
    assert len(body) < 128
    return bytes([len(body)]) + body


NONE = (0, [(0, 0)] * 4)
items = [
    item(0, 0, "Short sword", "A plain blade.", 120, (8, 5, NONE), (4, 3, -1)),
    item(0, 1, "Long sword", "Heavy and keen.", 480, (14, 6, NONE), (6, 4, -1)),
    item(0, 2, "Rune blade", "Old runes glow on it.", 900, (20, 8, (2, [(2, 4), (0, 0), (0, 0), (1, 3)])), (8, 5, -1)),
    item(1, 0, "Short bow", "Light and quick.", 120, (7, 5, NONE), (8, 3, -1)),
    item(1, 1, "Long bow", "It reaches far.", 480, (12, 6, NONE), (10, 4, -1)),
    item(2, 0, "Club", "Knotted oak.", 120, (9, 5, NONE), (2, 3, -1)),
    item(2, 1, "Mace", "Iron spikes.", 480, (15, 6, NONE), (3, 4, -1)),
    item(3, 0, "Rune card", "Holds a gem.", 150, (3, 5, NONE), card=(-1, 1)),
    item(3, 1, "Seal card", "It takes no gem.", 150, (5, 5, NONE), card=(-1, 0)),
    item(4, 0, "Boots", "Soft leather.", 80, (2, 4, NONE)),
    item(4, 1, "Iron boots", "Unknown make.", 300, (4, 5, (1, [(0, 0), (1, 3), (0, 0), (0, 0)]))),
    item(5, 0, "Cloth armour", "Better than nothing.", 100, (3, 4, NONE)),
    item(5, 1, "Chain mail", "Rings of steel.", 400, (6, 5, (1, [(0, 0), (0, 0), (1, 3), (0, 0)]))),
    item(6, 0, "Cap", "Keeps the rain off.", 60, (1, 4, NONE)),
    item(6, 1, "Helm", "A dented helm.", 250, (3, 5, (1, [(0, 0), (1, 2), (0, 0), (0, 0)]))),
    item(7, 0, "Red potion", "Heals a fifth.", 20),
    item(8, 0, "Great potion", "Heals two fifths.", 60),
    item(9, 0, "Blue potion", "Gives energy back.", 25),
    item(10, 0, "Antidote", "Cures poison.", 15),
    item(11, 0, "Token", "The smith takes it.", 50),
    item(12, 0, "Herb", "Used in mixing.", 5),
    item(13, 0, "Ore", "Used in mixing.", 8),
]
GEMS = ["Stun gem", "Slow gem", "Death gem", "Drain gem", "Life gem", "Frost gem", "Venom gem", "Break gem", "Fury gem"]
items += [item(17, k, name, "Fit it on a card.", 100 + 20 * k) for k, name in enumerate(GEMS)]
items.append(item(18, 0, "Keepsake", "A gift. Not for sale.", 10))

SHOP = [(7, 0), (9, 0), (10, 0), (0, 0), (0, 1), (1, 0), (1, 1), (2, 0), (2, 1), (3, 0), (3, 1),
        (4, 0), (5, 0), (6, 0)]

# Mixing: (ingredients), result
MIX = [([(12, 0), (12, 0)], (7, 0)), ([(12, 0), (13, 0)], (9, 0)), ([(12, 0), (12, 0), (13, 0)], (8, 0)),
       ([(13, 0), (13, 0), (12, 0)], (17, 0))]


def record(name, kind, tier, rank, layer, effect, ranged, charge, hidden, charges, level, hp, attack, armour,
           hit, sight, speed, priority, respawn, drops):
    body = bytes([0]) + text(name)
    body += bytes([kind << 6 | tier << 4 | rank << 2 | layer,
                   charges << 6 | effect << 3 | ranged << 2 | charge << 1 | hidden, level])
    body += struct.pack(">hhhhbbbh", hp, attack, armour, hit, sight, speed, priority, respawn)
    body += bytes([len(drops)]) + bytes(v for d in drops for v in d)
    return struct.pack(">h", len(body)) + body


MON = [
    record("Slime", 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 30, 7, 1, 20, 4, 6, 8, 600, [(7, 0, 30), (12, 0, 30), (0, 2, 1)]),
    record("Wolf", 0, 0, 1, 1, 0, 0, 1, 0, 2, 2, 36, 9, 2, 25, 4, 4, 6, 600, [(9, 0, 30), (13, 0, 30), (5, 1, 1)]),
    record("Archer", 0, 0, 2, 2, 0, 0, 0, 0, 0, 3, 40, 8, 2, 30, 5, 8, 10, 600, [(10, 0, 30), (4, 1, 1)]),
    record("Mage", 0, 0, 3, 3, 0, 1, 0, 0, 0, 3, 35, 9, 1, 30, 5, 8, 12, 600, [(12, 0, 20), (17, 0, 15), (6, 1, 1)]),
    record("Shade", 0, 0, 0, 0, 0, 0, 0, 1, 0, 2, 40, 9, 2, 25, 3, 6, 8, 600, [(11, 0, 40)]),
    record("Ogre", 2, 0, 0, 0, 1, 0, 0, 0, 0, 5, 80, 10, 4, 30, 4, 8, 12, 800, [(11, 0, 50), (0, 1, 5)]),
    record("Guardian", 1, 2, 2, 0, 1, 0, 0, 0, 0, 8, 100, 11, 5, 5, 10, 4, 6, 0, [(18, 0, 120), (11, 0, 30)]),
    record("Priest", 2, 2, 3, 0, 0, 0, 0, 0, 0, 4, 80, 6, 2, 5, 6, 6, 30, 0, [(8, 0, 120), (7, 0, 30)]),
    record("Plate", 2, 2, 0, 0, 0, 0, 0, 0, 0, 3, 60, 8, 3, 5, 8, 6, 20, 0, [(11, 0, 120), (9, 0, 30)]),
    record("Tower", 2, 2, 0, 0, 0, 0, 0, 0, 0, 7, 36, 12, 2, 5, 20, 6, 10, 0, [(11, 0, 120), (9, 0, 30)]),
    record("Spiker", 2, 2, 2, 0, 0, 0, 0, 0, 0, 7, 150, 10, 5, 5, 20, 6, 20, 0, [(11, 0, 120), (9, 0, 30)]),
    record("Sentry", 2, 2, 3, 0, 0, 0, 0, 0, 0, 7, 150, 10, 5, 5, 20, 6, 20, 0, [(11, 0, 120), (9, 0, 30)]),
    record("Drifter", 1, 0, 2, 3, 0, 0, 0, 0, 0, 4, 60, 9, 2, 5, 8, 6, 16, 500, [(13, 0, 60)]),
]


def write(path, data):
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data)


write("itm/items", b"".join(items))
by_key = {(r[1], r[2]): r for r in items}
write("itm/shop", b"".join(by_key[k] for k in SHOP))
write("itm/mixtbl", b"".join(bytes([len(ins)]) + bytes(v for i in ins for v in i) + bytes(res) for ins, res in MIX))
write("dat/mon", bytes([len(MON)]) + b"".join(MON))

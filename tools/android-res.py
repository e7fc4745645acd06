#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt (v1, framework API 29) the way an Android build would.

usage: android-res.py BASEDIR TARGETDIR

- unpacks each AAR of TARGET/aar-files into TARGET/aars, and its classes.jar and libs/*.jar into TARGET/classes
  (Maven puts no AAR on a class path);
- takes each unpacked AAR under TARGET/aars (res/, R.txt, AndroidManifest.xml) and rewrites what aapt v1
  can't read (see BUILD-NOTES.md): <id>, <macro>, formats on android: attrs in styleables, percent dimens,
  @id before @+id, attributes newer than API 29, @android:color/system_*, <overlayable>, <staging-public-group>;
- compiles src/main/res (nav graphs as res/xml) over them into TARGET/resources.apk and the app's R.java;
- writes each library package's R from its R.txt with the app's ids, and an R.navigation alias class;
- merges the AARs' <application> components and meta-data into TARGET/AndroidManifest.xml;
- writes com/android/tools/test_config.properties for Robolectric.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

APP_PACKAGE = "nl.raltalin.kijk"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
A = "{%s}" % ANDROID_NS
for prefix, uri in (("android", ANDROID_NS), ("app", "http://schemas.android.com/apk/res-auto"),
                    ("tools", "http://schemas.android.com/tools"), ("aapt", "http://schemas.android.com/aapt")):
    ET.register_namespace(prefix, uri)

base, target = sys.argv[1], sys.argv[2]
aars = os.path.join(target, "aars")
app_res = os.path.join(base, "src/main/res")
app_manifest = os.path.join(base, "src/main/AndroidManifest.xml")
app_assets = os.path.join(base, "src/main/assets")
r_src = os.path.join(target, "generated-sources/r")
work = os.path.join(target, "res-work")


def unpack_aars():
    aar_files = os.path.join(target, "aar-files")
    classes = os.path.join(target, "classes")
    for f in sorted(os.listdir(aar_files)) if os.path.isdir(aar_files) else []:
        out = os.path.join(aars, f[:-4])
        if os.path.isdir(out):
            continue
        with zipfile.ZipFile(os.path.join(aar_files, f)) as aar:
            aar.extractall(out)
        jars = [os.path.join(out, "classes.jar")] + [os.path.join(out, "libs", j) for j in
                                                      sorted(os.listdir(os.path.join(out, "libs")))
                                                      if j.endswith(".jar")] if os.path.isdir(os.path.join(out, "libs")) else [os.path.join(out, "classes.jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not (
                        n.endswith("module-info.class") or n.startswith("META-INF/versions/") or n.endswith(".SF")
                        or n.endswith(".RSA"))])


unpack_aars()


def tree_signature():
    h = hashlib.sha1()
    for root in (app_res, app_assets, aars):
        for d, _, files in sorted(os.walk(root)):
            for f in sorted(files):
                p = os.path.join(d, f)
                st = os.stat(p)
                h.update(("%s %d %d\n" % (p, st.st_size, st.st_mtime_ns)).encode())
    for p in (app_manifest, __file__):
        h.update(open(p, "rb").read())
    return h.hexdigest()


stamp = os.path.join(target, "res-stamp")
signature = tree_signature()
if os.path.exists(stamp) and open(stamp).read() == signature and os.path.exists(os.path.join(target, "resources.apk")):
    sys.exit(0)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+):", out))


KNOWN = framework_attrs()
MACROS = {}


def fix_refs(text):
    text = re.sub(r"@android:color/system_\w+", "#FF808080", text)
    return re.sub(r"@macro/(\w+)", lambda m: MACROS.get(m.group(1), m.group(0)), text)


def rewrite_values(path):
    tree = ET.parse(path)
    root = tree.getroot()
    for parent in list(root.iter()):
        for el in list(parent):
            if el.tag in ("overlayable", "staging-public-group", "macro"):
                parent.remove(el)
            elif el.tag == "id":
                el.tag = "item"
                el.set("type", "id")
            elif el.tag == "dimen" and (el.text or "").strip().endswith("%"):
                el.tag = "item"
                el.set("type", "dimen")
                el.set("format", "fraction")
            elif el.tag == "attr" and parent.tag == "declare-styleable" and el.get("name", "").startswith("android:"):
                name = el.get("name")[8:]
                for child in list(el):
                    el.remove(child)
                el.attrib.pop("format", None)
                if name not in KNOWN:
                    el.set("name", "android_" + name)
                    el.set("format", "float" if name == "lStar" else "reference|string|integer|float|boolean|color|dimension")
            elif el.tag == "item" and parent.tag == "style" and el.get("name", "").startswith("android:"):
                if el.get("name")[8:] not in KNOWN:
                    parent.remove(el)
    for el in root.iter():
        if el.text:
            el.text = fix_refs(el.text)
        for k, v in list(el.attrib.items()):
            el.set(k, fix_refs(v))
    tree.write(path, encoding="utf-8", xml_declaration=True)


def rewrite_xml(path):
    try:
        tree = ET.parse(path)
    except ET.ParseError:
        return
    for el in tree.getroot().iter():
        for k, v in list(el.attrib.items()):
            if k.startswith(A) and k[len(A):] not in KNOWN:
                del el.attrib[k]
                continue
            v = fix_refs(v)
            if v.startswith("@id/"):
                v = "@+id/" + v[4:]
            v = v.replace("@navigation/", "@xml/")
            el.set(k, v)
    tree.write(path, encoding="utf-8", xml_declaration=True)


def collect_macros(res):
    for d in os.listdir(res):
        if d.startswith("values"):
            for f in os.listdir(os.path.join(res, d)):
                if f.endswith(".xml"):
                    for m in ET.parse(os.path.join(res, d, f)).getroot().iter("macro"):
                        MACROS[m.get("name")] = (m.text or "").strip()


def prepare(src, dst):
    """Copies one res/ folder to dst with the rewrites; returns the names of its navigation graphs."""
    shutil.rmtree(dst, ignore_errors=True)
    graphs = []
    os.makedirs(dst)
    if not os.path.isdir(src):
        return graphs
    collect_macros(src)
    for d in sorted(os.listdir(src)):
        out = d.replace("navigation", "xml", 1) if d.startswith("navigation") else d
        os.makedirs(os.path.join(dst, out), exist_ok=True)
        for f in sorted(os.listdir(os.path.join(src, d))):
            p = os.path.join(dst, out, f)
            shutil.copyfile(os.path.join(src, d, f), p)
            if d.startswith("navigation"):
                graphs.append(os.path.splitext(f)[0])
            if not f.endswith(".xml"):
                continue
            if d.startswith("values"):
                rewrite_values(p)
            else:
                rewrite_xml(p)
    return graphs


def manifest_package(path):
    return ET.parse(path).getroot().get("package")


libs = sorted(d for d in os.listdir(aars) if os.path.isfile(os.path.join(aars, d, "AndroidManifest.xml"))) \
    if os.path.isdir(aars) else []
res_dirs = []
for lib in libs:
    if os.path.isdir(os.path.join(aars, lib, "res")):
        res_dirs.append(os.path.join(work, "lib", lib))
        prepare(os.path.join(aars, lib, "res"), res_dirs[-1])
graphs = prepare(app_res, os.path.join(work, "app"))

# merged manifest: the app's, with each AAR's <application> components
tree = ET.parse(app_manifest)
application = tree.getroot().find("application")
for lib in libs:
    lib_root = ET.parse(os.path.join(aars, lib, "AndroidManifest.xml")).getroot()
    pkg = lib_root.get("package")
    lib_app = lib_root.find("application")
    for el in list(lib_app) if lib_app is not None else []:
        if el.tag not in ("activity", "activity-alias", "service", "receiver", "provider", "meta-data"):
            continue
        for node in el.iter():
            for k, v in list(node.attrib.items()):
                if k.startswith("{http://schemas.android.com/tools}") or (k.startswith(A) and k[len(A):] not in KNOWN):
                    del node.attrib[k]
                else:
                    node.set(k, v.replace("${applicationId}", APP_PACKAGE))
        name = el.get(A + "name", "")
        if name.startswith("."):
            el.set(A + "name", pkg + name)
        application.append(el)
merged_manifest = os.path.join(target, "AndroidManifest.xml")
tree.write(merged_manifest, encoding="utf-8", xml_declaration=True)

shutil.rmtree(r_src, ignore_errors=True)
os.makedirs(r_src)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", merged_manifest,
       "-I", FRAMEWORK, "-F", os.path.join(target, "resources.apk"), "-J", r_src,
       "--output-text-symbols", target, "-S", os.path.join(work, "app")]
for d in res_dirs:
    cmd += ["-S", d]
if os.path.isdir(app_assets):
    cmd += ["-A", app_assets]
result = subprocess.run(cmd, capture_output=True, text=True)
if result.returncode != 0:
    sys.stderr.write(result.stdout + result.stderr)
    sys.exit(result.returncode)

# R.navigation: aapt v1 has no navigation type; the graphs are xml resources under their own names
app_r = os.path.join(r_src, APP_PACKAGE.replace(".", "/"), "R.java")
if graphs:
    text = open(app_r).read()
    fields = "".join("        public static final int %s = R.xml.%s;\n" % (g, g) for g in graphs)
    text = text.rstrip().rstrip("}") + "    public static final class navigation {\n" + fields + "    }\n}\n"
    open(app_r, "w").write(text)

# each library package's R, from its R.txt, with the ids of the app's R.txt
symbols = {}
for line in open(os.path.join(target, "R.txt")):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    symbols[(rtype, name)] = (kind, value)
packages = {}
for lib in libs:
    rtxt = os.path.join(aars, lib, "R.txt")
    pkg = manifest_package(os.path.join(aars, lib, "AndroidManifest.xml"))
    if pkg == APP_PACKAGE or not os.path.isfile(rtxt):
        continue
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in symbols:
            packages.setdefault(pkg, set()).add((parts[1], parts[2]))
for pkg, names in packages.items():
    by_type = {}
    for rtype, name in sorted(names):
        by_type.setdefault(rtype, []).append(name)
    out = ["package %s;\n\npublic final class R {\n" % pkg]
    for rtype, entries in by_type.items():
        out.append("    public static final class %s {\n" % rtype)
        for name in entries:
            kind, value = symbols[(rtype, name)]
            if kind == "int[]":
                out.append("        public static int[] %s = %s;\n" % (name, value))
            else:
                out.append("        public static int %s = %s;\n" % (name, value))
        out.append("    }\n")
    out.append("}\n")
    d = os.path.join(r_src, pkg.replace(".", "/"))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("".join(out))

# Robolectric finds the resources through this file on the class path
config_dir = os.path.join(target, "classes/com/android/tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % merged_manifest)
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.apk"))
    f.write("android_merged_assets=%s\n" % app_assets)
    f.write("android_custom_package=%s\n" % APP_PACKAGE)
open(stamp, "w").write(signature)

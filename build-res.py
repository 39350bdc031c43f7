#!/usr/bin/env python3
"""Resource step of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AARs that Maven copied to target/aars (their jars into target/classes), links the app's
and the libraries' resources with Debian's aapt against framework-res.apk into target/resources.ap_,
fails when an id differs from the committed R.java, writes an R class for each library package and
the test_config.properties through which Robolectric finds the resources.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# android attrs newer than framework-res.apk (API 29) that library values name, with android-all's ids
EXTRA_ATTRS = {"lStar": "0x01010647"}


def unpack():
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(T, "classes"), [n for n in z.namelist() if not n.startswith("META-INF")])
        if os.path.isdir(os.path.join(out, "res")):
            fix_res(os.path.join(out, "res"))
            libs.append(out)
    return libs


def fix_res(res):
    """Rewrites the library XML that aapt v1 rejects into forms it takes."""
    paths = glob.glob(os.path.join(res, "*", "*.xml"))
    macros = {}
    for path in paths:
        with open(path, encoding="utf-8") as f:
            macros.update(re.findall(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", f.read()))
    for path in paths:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r"<id name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
        new = re.sub(r"<dimen name=(\"[^\"]+\")>([^<]*%)</dimen>", r'<item type="dimen" name=\1>\2</item>', new)
        new = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", new)
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r"<attr (?:format=\"[^\"]+\" )?(name=\"android:[^\"]+\")(?: format=\"[^\"]+\")?", r"<attr \1", new)
        if "/layout" in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def aapt(*args):
    subprocess.run(["aapt", "package", "-f", "--auto-add-overlay", "--max-res-version", "30", *args], check=True)


def extra_framework():
    """A tiny package named android that declares EXTRA_ATTRS, linked as a second -I."""
    d = os.path.join(T, "android-extra")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    with open(os.path.join(d, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(d, "res", "values", "attrs.xml"), "w") as f:
        f.write("<resources>\n" + "".join(
            f'<attr name="{n}" format="float"/><public type="attr" name="{n}" id="{i}"/>\n'
            for n, i in EXTRA_ATTRS.items()) + "</resources>\n")
    aapt("-x", "-M", os.path.join(d, "AndroidManifest.xml"), "-S", os.path.join(d, "res"),
         "-I", FRAMEWORK, "-F", os.path.join(T, "android-extra.apk"))


def read_symbols(path):
    """R.txt lines keyed by (type, name)."""
    symbols = {}
    with open(path) as f:
        for line in f:
            kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
            symbols[(rtype, name)] = (kind, value)
    return symbols


def check_committed_ids(symbols):
    src = open(os.path.join(ROOT, "src/main/java/com/bririvel/buzzvpn/R.java")).read()
    wrong = []
    for rtype, body in re.findall(r"static final class (\w+) \{(.*?)\n  \}", src, re.S):
        for name, value in re.findall(r"int (\w+) = (\d+);", body):
            made = symbols.get((rtype, name))
            if made and int(made[1], 16) != int(value):
                wrong.append(f"R.{rtype}.{name}: R.java {value}, aapt {int(made[1], 16)}")
    if wrong:
        sys.exit("resource ids differ from R.java (see src/main/res/values/public.xml):\n" + "\n".join(wrong))


def library_r(libs, symbols):
    packages = {}
    for lib in libs:
        manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.exists(os.path.join(lib, "R.txt")):
            packages.setdefault(package, set()).update(read_symbols(os.path.join(lib, "R.txt")))
    out = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(out, ignore_errors=True)
    for package, keys in packages.items():
        by_type = {}
        for rtype, name in sorted(keys):
            if (rtype, name) in symbols:
                kind, value = symbols[(rtype, name)]
                value = value.replace("{", "new int[] {") if kind == "int[]" else value
                by_type.setdefault(rtype, []).append(f"    public static {kind} {name} = {value};\n")
        d = os.path.join(out, *package.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w") as f:
            f.write(f"package {package};\n\npublic final class R {{\n")
            for rtype, lines in by_type.items():
                f.write(f"  public static final class {rtype} {{\n" + "".join(lines) + "  }\n")
            f.write("}\n")


def main():
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    libs = unpack()
    extra_framework()
    gen = os.path.join(T, "aapt-gen")
    os.makedirs(gen, exist_ok=True)
    res = ["-S", os.path.join(ROOT, "src/main/res")] + [a for lib in libs for a in ("-S", os.path.join(lib, "res"))]
    aapt("-m", "--non-constant-id", "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), *res,
         "-I", FRAMEWORK, "-I", os.path.join(T, "android-extra.apk"),
         "-J", gen, "--output-text-symbols", gen, "-F", os.path.join(T, "resources.ap_"))
    symbols = read_symbols(os.path.join(gen, "R.txt"))
    check_committed_ids(symbols)
    library_r(libs, symbols)
    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={T}/resources.ap_\n"
                f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                "android_custom_package=com.bririvel.buzzvpn\n")


if __name__ == "__main__":
    main()

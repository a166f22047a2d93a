/* Marks the element the user tapped as an ad: removes it and saves where it stood in the page (a
   CSS path of tags and places) through the AdBlockJavascriptInterface bridge. The element is the
   image or link whose address the hit test gave (src), else the one at (x, y). Loaded as a
   javascript: URL, so no line comments and no percent signs. */
function removeAdElementAndSaveInfo(src, x, y) {
    var el = null;
    if (src) {
        var all = document.querySelectorAll('img,a,iframe,video,embed');
        for (var i = 0; i < all.length && !el; i++) {
            if (all[i].src == src || all[i].href == src) {
                el = all[i];
            }
        }
    }
    if (!el) {
        el = document.elementFromPoint(x, y);
    }
    if (!el || !el.parentNode || el == document.body || el == document.documentElement) {
        return;
    }
    var parts = [];
    for (var node = el; node && node != document.body && node.parentNode; node = node.parentNode) {
        var n = 1;
        for (var s = node.previousElementSibling; s; s = s.previousElementSibling) {
            if (s.tagName == node.tagName) {
                n++;
            }
        }
        parts.unshift(node.tagName.toLowerCase() + ':nth-of-type(' + n + ')');
    }
    el.parentNode.removeChild(el);
    window.AdBlockJavascriptInterface.saveMarkedAd(location.href, JSON.stringify({path: 'body>' + parts.join('>')}));
}

/* Removes the elements marked as ads on this site (their paths, saved by mark_ad.js), in the order
   they were marked, and tells the AdBlockJavascriptInterface bridge how many went. Those not on
   the page yet are looked for again each second, up to ten times. */
function removeMarkedAd(info) {
    var rules = JSON.parse(info);
    var left = [];
    var removed = 0;
    for (var i = 0; i < rules.length; i++) {
        var el = document.querySelector(rules[i].path);
        if (el && el.parentNode) {
            el.parentNode.removeChild(el);
            removed++;
        } else {
            left.push(rules[i]);
        }
    }
    if (removed > 0) {
        hasResponse = true;
        window.AdBlockJavascriptInterface.onMarkedAdsRemoved(location.href, removed);
    }
    nextStr = JSON.stringify(left);
    if (left.length > 0 && ++loopCount < 10) {
        setTimeout(function () {
            removeMarkedAd(nextStr);
        }, 1000);
    }
}

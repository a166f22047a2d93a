(function () {
    var style = document.getElementById('browser_night_mode_style');
    if (style) {
        style.parentNode.removeChild(style);
    }
})();

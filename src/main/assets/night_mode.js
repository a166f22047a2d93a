(function () {
    var id = 'browser_night_mode_style';
    if (document.getElementById(id)) {
        return;
    }
    var style = document.createElement('style');
    style.id = id;
    style.textContent = 'html, body, body * { background-color: #1f1f1f !important;'
        + ' color: #b4b4b4 !important; border-color: #3c3c3c !important; }'
        + ' a, a * { color: #6d9fd6 !important; } img, video { opacity: 0.75; }';
    (document.head || document.documentElement).appendChild(style);
})();

// Renders the items embedded in #home-data as tiles; a tile opens its item through the bridge.
document.addEventListener('DOMContentLoaded', function () {
  var data = document.getElementById('home-data');
  var root = document.getElementById('home-root');
  if (!data || !root) return;
  var icons = { exams: 'fa-file-lines', notes: 'fa-book', link: 'fa-link', youtubeid: 'fa-youtube' };
  JSON.parse(data.textContent).forEach(function (item) {
    var tile = document.createElement('div');
    tile.className = 'tile';
    var icon = document.createElement('i');
    icon.className = (item.type === 'youtubeid' ? 'fa-brands ' : 'fa-solid ') + (icons[item.type] || 'fa-circle');
    var title = document.createElement('span');
    title.textContent = item.title;
    tile.appendChild(icon);
    tile.appendChild(title);
    tile.onclick = function () { homePageJSInterface.openItem(item.type, item.id, item.title); };
    root.appendChild(tile);
  });
});

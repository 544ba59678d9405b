(function () {
  var errorBox = document.getElementById('error');

  // Base64 of the UTF-8 bytes of text, as the server decodes it.
  function base64(text) {
    var bytes = new TextEncoder().encode(text);
    var binary = '';
    for (var i = 0; i < bytes.length; i++) binary += String.fromCharCode(bytes[i]);
    return btoa(binary);
  }

  // Every call answers the categories JSON, or an error text that is shown as it is.
  function call(url, options) {
    errorBox.textContent = '';
    return fetch(url, options).then(function (response) {
      return response.text().then(function (text) {
        if (!response.ok) throw new Error(text);
        render(JSON.parse(text));
      });
    }).catch(function (e) {
      errorBox.textContent = e.message;
    });
  }

  function save(id, name, data) {
    return call('/api/category.json', {
      method: 'POST',
      headers: { 'Content-Type': 'application/json' },
      body: JSON.stringify({ id: id, name: base64(name), data: base64(data) })
    });
  }

  function remove(id) {
    return call('/api/delete.json?id=' + encodeURIComponent(id));
  }

  function editor(category) {
    var box = document.createElement('div');
    box.className = 'category';
    var name = document.createElement('input');
    name.value = category.name;
    var data = document.createElement('textarea');
    data.value = category.data;
    var saveButton = document.createElement('button');
    saveButton.textContent = category.id ? 'Save' : 'Add';
    saveButton.onclick = function () { save(category.id, name.value, data.value); };
    box.append(name, document.createElement('br'), data, saveButton);
    if (category.id) {
      var deleteButton = document.createElement('button');
      deleteButton.textContent = 'Delete';
      deleteButton.onclick = function () { remove(category.id); };
      box.append(deleteButton);
    }
    return box;
  }

  function render(json) {
    var list = document.getElementById('categories');
    list.textContent = '';
    json.data.forEach(function (category) { list.append(editor(category)); });
    var add = document.getElementById('new');
    add.textContent = '';
    add.append(editor({ id: '', name: '', data: '' }));
  }

  call('/api/categories.json');
})();

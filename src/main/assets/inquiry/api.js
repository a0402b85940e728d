// Shared by the pages in this folder. The Java side hands each page its parameters through
// getParams('<json>'); "ip" is Api.H5_URL ("host:port/", no scheme), and the page makes its own
// backend calls there, in the app's envelope {platform, userId, req}.
var params = {};

function parseParams(str) {
    params = typeof str === 'string' ? JSON.parse(str) : (str || {});
    return params;
}

// POSTs req to the API and hands "object" of a status-200 answer to done; anything else shows msg.
// The body goes as text/plain so the cross-origin call needs no preflight (the server reads it as JSON).
function api(path, req, done) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', 'http://' + params.ip + path, true);
    xhr.setRequestHeader('Content-Type', 'text/plain;charset=UTF-8');
    xhr.onreadystatechange = function () {
        if (xhr.readyState !== 4) {
            return;
        }
        var res = null;
        try {
            res = JSON.parse(xhr.responseText);
        } catch (e) {
            res = null;
        }
        if (res && res.status === 200) {
            showError('');
            done(res.object);
        } else {
            showError(res && res.msg ? res.msg : '网络异常，请稍后重试');
        }
    };
    xhr.send(JSON.stringify({
        platform: 'android',
        userId: params.userId || params.doctorId || '',
        req: req
    }));
}

function showError(msg) {
    var e = document.getElementById('error');
    e.textContent = msg;
    e.style.display = msg ? 'block' : 'none';
}

function esc(s) {
    return String(s === undefined || s === null ? '' : s)
        .replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

// Drug rows, as the combo and recipe pages edit them: [{drug_Name, send_Num, send_Unit}].
function drugRowHtml(d) {
    return '<div class="drug">' +
        '<input class="name" placeholder="药品名称" value="' + esc(d.drug_Name) + '">' +
        '<input class="dosage" placeholder="剂量" value="' + esc(d.send_Num) + '">' +
        '<input class="unit" placeholder="单位" value="' + esc(d.send_Unit) + '">' +
        '<button type="button" onclick="this.parentNode.parentNode.removeChild(this.parentNode)">删除</button>' +
        '</div>';
}

function addDrugRow(listId, d) {
    document.getElementById(listId).insertAdjacentHTML('beforeend', drugRowHtml(d || {}));
}

function readDrugRows(listId) {
    var rows = document.getElementById(listId).getElementsByClassName('drug');
    var out = [];
    for (var i = 0; i < rows.length; i++) {
        var name = rows[i].getElementsByClassName('name')[0].value.trim();
        if (name) {
            out.push({
                drug_Name: name,
                send_Num: rows[i].getElementsByClassName('dosage')[0].value.trim(),
                send_Unit: rows[i].getElementsByClassName('unit')[0].value.trim()
            });
        }
    }
    return out;
}
